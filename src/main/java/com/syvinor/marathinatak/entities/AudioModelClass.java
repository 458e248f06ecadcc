/*
 * Holds one song entry from the JSON feed: English and Hindi titles and album names, artist, two
 * links, category, language and a new flag, each bound to a key by SerializedName. The object
 * moves between components as a Parcelable. writeToParcel emits the id and then ten strings, and
 * the Parcel constructor rebuilds them through readFromParcel in the same sequence. Only the two
 * link setters change their input; every other accessor stores or returns the field unchanged.
 */
package com.syvinor.marathinatak.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Music Audio Model Class
 */
public class AudioModelClass implements Parcelable{

	@SerializedName("Id")
	int id;
	
	@SerializedName("EngTitle")
	String engTitle;

	@SerializedName("HindiTitle")
	String hindiTitle;
	
	@SerializedName("AlbumEng")
	String albumEng;

	@SerializedName("AlbumHin")
	String albumHin;
	
	@SerializedName("Vlink")
	String videoLink;
	
	@SerializedName("Artist")
	String artist;
	
	@SerializedName("Tlink")
	String titleLink;
	
	@SerializedName("Category")
	String category;
	
	@SerializedName("Language")
	String language;
	
	@SerializedName("New")
	String newLabel;
	
	public AudioModelClass()
	{
		
	}
	
	public String getNewLabel() {
		return newLabel;
	}


	public void setNewLabel(String newLabel) {
		this.newLabel = newLabel;
	}


	/**
	 * Mirrors writeToParcel with one int and then ten strings in the same order, so a new field
	 * has to be added at the same spot in both methods.
	 */
	private void readFromParcel(Parcel in)
	{
		this.id = in.readInt();
		this.engTitle = in.readString();
		this.hindiTitle =in.readString();
		this.albumEng = in.readString();
		this.albumHin = in.readString();
		this.videoLink = in.readString();
		this.artist =in.readString();
		this.titleLink =in.readString();
		this.category =in.readString();
		this.language = in.readString();
		this.newLabel = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.engTitle);
		dest.writeString(this.hindiTitle);
		dest.writeString(this.albumEng);
		dest.writeString(this.albumHin);
		dest.writeString(this.videoLink);
		dest.writeString(this.artist);
		dest.writeString(this.titleLink);
		dest.writeString(this.category);
		dest.writeString(this.language);
		dest.writeString(this.newLabel);
	}
	
	/**
	 * The Creator is declared with a raw type. createFromParcel routes to the Parcel constructor,
	 * and newArray only allocates an empty array of the requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<AudioModelClass>()
	{

		@Override
		public AudioModelClass createFromParcel(Parcel source) {
			return new AudioModelClass(source);
		}

		@Override
		public AudioModelClass[] newArray(int size) {
			return new AudioModelClass[size];
		}
		
	};


	public AudioModelClass(Parcel in){
		readFromParcel(in);
	}
	
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}




	public String getVideoLink() {
		return videoLink;
	}


	/**
	 * Spaces become %20, so "my song.mp4" is stored as "my%20song.mp4", and the argument must be
	 * non-null. Gson sets fields directly and readFromParcel assigns them too, so values arriving
	 * by those paths are kept as they came.
	 */
	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink.replace(" ", "%20") ;
	}


	public String getTitleLink() {
		return titleLink;
	}


	/**
	 * Uses the same space encoding as setVideoLink: "a b.jpg" becomes "a%20b.jpg".
	 */
	public void setTitleLink(String titleLink) {
		this.titleLink = titleLink.replace(" ", "%20");
	}


	public String getArtist() {
		return artist;
	}


	public void setArtist(String artist) {
		this.artist = artist;
	}


	
	public String getEngTitle() {
		return engTitle;
	}


	public void setEngTitle(String name) {
		this.engTitle = name;
	}


	public String getHindiTitle() {
		return hindiTitle;
	}


	public void setHindiTitle(String name) {
		this.hindiTitle = name;
	}


	public String getAlbumEng() {
		return albumEng;
	}


	public void setAlbumEng(String albumEng) {
		this.albumEng = albumEng;
	}


	public String getAlbumHin() {
		return albumHin;
	}


	public void setAlbumHin(String albumHin) {
		this.albumHin = albumHin;
	}


	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public String getLanguage() {
		return language;
	}


	public void setLanguage(String language) {
		this.language = language;
	}
	
}
