/*
 * Models a text entry from the JSON feed, with a string id, title, data URL, category and
 * language, and can be sent between components as a Parcelable. writeToParcel and readFromParcel
 * both use the order id, title, dataUrl, category, language, even though language is declared
 * last. The only constructor is protected and takes a Parcel, so code elsewhere obtains instances
 * through CREATOR or Gson.
 */
package com.syvinor.marathinatak.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Text File Model Class
 */
public class TextClass implements Parcelable {

    @SerializedName("Title")
    private String title;
    @SerializedName("Id")
    private String id;
    @SerializedName("Dataurl")
    private String dataUrl;

    @SerializedName("Category")
    private String category;

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected TextClass(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.dataUrl = in.readString();
        this.category = in.readString();
        this.language = in.readString();

    }

    public static final Creator<TextClass> CREATOR = new Creator<TextClass>() {


        @Override
        public TextClass createFromParcel(Parcel source) {
            return new TextClass(source);
        }

        @Override
        public TextClass[] newArray(int size) {
            return new TextClass[size];
        }
    };


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lists only id, dataUrl and title; category and language are left out of the text.
     */
    @Override
    public String toString() {
        return "ClassPojo [Id = " + id + ", DataUrl = " + dataUrl + ", Title = " + title + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings and no int, because id is a string here, unlike in the other model
     * classes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(this.dataUrl);
        dest.writeString(this.category);
        dest.writeString(this.language);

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

    /**
     * Bound to the JSON key Language and parceled fifth, after category.
     */
    @SerializedName("Language")
    private String language;

}
