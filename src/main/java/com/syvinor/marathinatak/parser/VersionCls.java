/*
 * Wraps the AndroidVersionCls found under the JSON key "android" so that Gson can map a response
 * onto it. It parcels that single field by handing it to AndroidVersionCls's own Parcelable code.
 */
package com.syvinor.marathinatak.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionCls implements Parcelable, Serializable

{
	@SerializedName("android")
	AndroidVersionCls androidVersionCls;
	
	
	public static final Parcelable.Creator<VersionCls> CREATOR = new Parcelable.Creator<VersionCls>() {

		@Override
		public VersionCls[] newArray(int size) {
			return (new VersionCls[(size)]);
		}

		@Override
		public VersionCls createFromParcel(Parcel in) {
			return (new VersionCls(in));
		}
	};

	protected VersionCls(Parcel in) {

		// The AndroidVersionCls class loader lets readParcelable locate that class's CREATOR. A
		// null field written by writeParcelable reads back as null.
		this.androidVersionCls = in.readParcelable(AndroidVersionCls.class.getClassLoader());

	}
	
	/**
	 * Needed by callers and deserializers that build an empty instance and set the field
	 * afterwards.
	 */
	public VersionCls() {
	}
	
	public AndroidVersionCls getAndroidVersionCls() {
		return androidVersionCls;
	}

	public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
		this.androidVersionCls = androidVersionCls;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
		dest.writeParcelable(this.androidVersionCls, flags);
	}
	
	
}
