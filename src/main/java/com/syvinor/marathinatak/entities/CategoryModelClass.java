/*
 * Describes one category entry from the JSON feed: an id, a title and an English title, two link
 * strings, a type, a category name and a new flag, each bound to its JSON key by SerializedName.
 * It is Parcelable so screens can pass it along. The field declarations are scattered among their
 * accessors, and type even sits after CREATOR, so the parcel order is set only by writeToParcel
 * and readFromParcel, not by declaration order.
 */
package com.syvinor.marathinatak.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Category model class
 */
public class CategoryModelClass implements Parcelable {


    @SerializedName("Id")
    int id;

    @SerializedName("TitleEnglish")
    String titleEnglish;

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    @SerializedName("Title")
    String title;

    @SerializedName("Category")
    String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @SerializedName("New")
    String newLabel;

    public String getNewLabel() {
        return newLabel;
    }

    public void setNewLabel(String newLabel) {
        this.newLabel = newLabel;
    }

    @SerializedName("Tlink")
    String tlink;

    public String getTlink() {
        return tlink;
    }

    public void setTlink(String tlink) {
        this.tlink = tlink;
    }

    @SerializedName("TlinkEnglish")
    String tlinkEnglish;

    public String getTlinkEnglish() {
        return tlinkEnglish;
    }

    public void setTlinkEnglish(String tlinkEnglish) {
        this.tlinkEnglish = tlinkEnglish;
    }

    public CategoryModelClass(Parcel in) {
        readFromParcel(in);
    }
    public CategoryModelClass() {
    }



    /**
     * The order is id, title, titleEnglish, tlink, type, newLabel, category, tlinkEnglish,
     * matching writeToParcel one for one. All but id are strings, so a mismatch would swap values
     * between fields rather than fail.
     */
    private void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.titleEnglish = in.readString();
        this.tlink = in.readString();
        this.type = in.readString();
        this.newLabel = in.readString();
        this.category = in.readString();
        this.tlinkEnglish = in.readString();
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


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the int id first and then seven strings, and ignores flags. A null string is written
     * as null and comes back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.titleEnglish);
        dest.writeString(this.tlink);
        dest.writeString(this.type);
        dest.writeString(this.newLabel);
        dest.writeString(this.category);
        dest.writeString(this.tlinkEnglish);


    }
    /**
     * createFromParcel delegates to the Parcel constructor, so the reading order lives in
     * readFromParcel alone.
     */
    public static final Creator CREATOR = new Creator<CategoryModelClass>() {

        @Override
        public CategoryModelClass createFromParcel(Parcel source) {
            return new CategoryModelClass(source);
        }

        @Override
        public CategoryModelClass[] newArray(int size) {
            return new CategoryModelClass[size];
        }
    };

    /**
     * Although it is declared last, type is the fifth value in the parcel.
     */
    @SerializedName("Type")
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
