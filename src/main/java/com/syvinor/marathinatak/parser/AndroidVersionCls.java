/*
 * Holds two Android version entries, a threshold and a current one, each as a number plus a name,
 * filled from the JSON keys given in the SerializedName annotations when Gson maps data onto it.
 * It can also be sent between Android components as a Parcelable. The Parcel constructor reads the
 * four fields in the same order that writeToParcel writes them, int, String, int, String, so the
 * two methods must always change together.
 */
package com.syvinor.marathinatak.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AndroidVersionCls implements Parcelable, Serializable

{
	@SerializedName("threshold")
	private int iThreshold;
	
	@SerializedName("thresholdname")
	private String strThresholdName;
	
	@SerializedName("current")
	private int iCurrent;
	
	@SerializedName("currentname")
	private String strCurrentName;
	
	/**
	 * Kept at 1 so Java serialization treats stored objects as compatible while the field layout
	 * stays the same.
	 */
	private final static long serialVersionUID = 1L;
	
	public static final Parcelable.Creator<AndroidVersionCls> CREATOR = new Parcelable.Creator<AndroidVersionCls>() {

		@Override
		public AndroidVersionCls[] newArray(int size) {
			return (new AndroidVersionCls[(size)]);
		}

		@Override
		public AndroidVersionCls createFromParcel(Parcel in) {
			return (new AndroidVersionCls(in));
		}
	};

	protected AndroidVersionCls(Parcel in) {
		this.iThreshold = in.readInt();
		// Parcel.writeString accepts null and readString gives it back, so a missing name survives
		// the round trip.
		this.strThresholdName = in.readString();
		this.iCurrent = in.readInt();
		this.strCurrentName = in.readString();
	}

	public int getiThreshold() {
		return iThreshold;
	}

	public void setiThreshold(int iThreshold) {
		this.iThreshold = iThreshold;
	}

	public String getStrThresholdName() {
		return strThresholdName;
	}

	public void setStrThresholdName(String strThresholdName) {
		this.strThresholdName = strThresholdName;
	}

	public int getiCurrent() {
		return iCurrent;
	}

	public void setiCurrent(int iCurrent) {
		this.iCurrent = iCurrent;
	}

	public String getStrCurrentName() {
		return strCurrentName;
	}

	public void setStrCurrentName(String strCurrentName) {
		this.strCurrentName = strCurrentName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iThreshold);
		dest.writeString(strThresholdName);
		dest.writeInt(iCurrent);
		dest.writeString(strCurrentName);
		
	}	
}
