/*
 * Plain data holder for an artist: Gson fills id, title and tlink from the JSON keys Id, Title and
 * Tlink, and the Parcelable methods let the object travel inside an Intent or Bundle.
 * writeToParcel and readFromParcel must handle the fields in the same order, the int first and
 * then the two strings.
 */
package com.syvinor.marathinatak.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Artist Model Class 
 */
public class ArtistModelClass implements Parcelable{

	@SerializedName("Id")
	int id;
	
	@SerializedName("Title")
	String title;
	
	@SerializedName("Tlink")
	String tlink;
	
	public ArtistModelClass()
	{
		
	}

	public ArtistModelClass(Parcel in){
		readFromParcel(in);
	}

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}
	
	
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getTlink() {
		return tlink;
	}


	public void setTlink(String tlink) {
		this.tlink = tlink;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.tlink);
	}
	
	/**
	 * Reads id, title and tlink in exactly the order writeToParcel wrote them; reordering either
	 * side shifts every later value into the wrong field.
	 */
	private void readFromParcel(Parcel in)
	{
		this.id = in.readInt();
		this.title = in.readString();
		this.tlink = in.readString();
	}
	
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<ArtistModelClass>()
	{

		@Override
		public ArtistModelClass createFromParcel(Parcel source) {
			return new ArtistModelClass(source);
		}

		@Override
		public ArtistModelClass[] newArray(int size) {
			return new ArtistModelClass[size];
		}
	};
}
