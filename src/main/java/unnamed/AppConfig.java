/*
 * Root object that Gson fills from the app's JSON configuration: content lists (categories,
 * sub-categories, videos, lyrics, versions), three ad-slot settings, a privacy URL and Android
 * version data. Each field is bound to its JSON key by @SerializedName, so Java names can change
 * but the key strings must match the payload. Keys missing from the JSON leave the matching field
 * null, so every getter can return null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.entities.CategoryModelClass;
import com.syvinor.marathinatak.entities.TextClass;
import com.syvinor.marathinatak.parser.AndroidVersionCls;

import java.util.ArrayList;

public class AppConfig {

    @SerializedName("Category")
    ArrayList<CategoryModelClass> categories;

    /**
     * Sub-categories use the same model class as top-level categories; only the JSON key tells
     * them apart.
     */
    @SerializedName("SubCategory")
    ArrayList<CategoryModelClass> subCategories;

    @SerializedName("Version")
    ArrayList<VersionInfo> versions;

    /**
     * The "Video" key is parsed into audio model objects, the same type held by AppData's audio
     * list.
     */
    @SerializedName("Video")
    ArrayList<AudioModelClass> videos;

    @SerializedName("Lyrics")
    ArrayList<TextClass> lyrics;

    /**
     * All three ad entries share AdConfig, so each slot carries its own time, weight, active flag
     * and id.
     */
    @SerializedName("AdMobBanner")
    AdConfig adMobBanner;

    @SerializedName("PrivacyUrl")
    String privacyUrl;

    @SerializedName("FacebookBanner")
    AdConfig facebookBanner;


    @SerializedName("AdMobInterstitials")
    AdConfig adMobInterstitials;

    /**
     * Lower-case "android" key, unlike the capitalised keys above; Gson matches these names
     * case-sensitively.
     */
    @SerializedName("android")
    AndroidVersionCls androidVersion;

    public AdConfig getFacebookBanner() {
        return facebookBanner;
    }

    public void setFacebookBanner(AdConfig facebookBanner) {
        this.facebookBanner = facebookBanner;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public ArrayList<TextClass> getLyrics() {

        return lyrics;
    }

    public void setLyrics(ArrayList<TextClass> lyrics) {
        this.lyrics = lyrics;
    }

    public ArrayList<AudioModelClass> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<AudioModelClass> videos) {
        this.videos = videos;
    }

    public ArrayList<CategoryModelClass> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryModelClass> categories) {
        this.categories = categories;
    }

    public ArrayList<CategoryModelClass> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<CategoryModelClass> subCategories) {
        this.subCategories = subCategories;
    }

    public AndroidVersionCls getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(AndroidVersionCls androidVersion) {
        this.androidVersion = androidVersion;
    }

    public ArrayList<VersionInfo> getVersions() {
        return versions;
    }

    public void setVersions(ArrayList<VersionInfo> versions) {
        this.versions = versions;
    }

    public AdConfig getAdMobBanner() {
        return adMobBanner;
    }

    public void setAdMobBanner(AdConfig adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public AdConfig getAdMobInterstitials() {
        return adMobInterstitials;
    }

    public void setAdMobInterstitials(AdConfig adMobInterstitials) {
        this.adMobInterstitials = adMobInterstitials;
    }
}
