/*
 * Process-wide holder for the loaded content lists: audio, categories, sub-categories and text.
 * Every list is a static field behind static accessors, so the singleton from getInstance carries
 * no state of its own, and any code can read or replace the lists directly.
 */
package unnamed;

import com.syvinor.marathinatak.entities.AudioModelClass;
import com.syvinor.marathinatak.entities.CategoryModelClass;
import com.syvinor.marathinatak.entities.TextClass;

import java.util.ArrayList;

public class AppData {

    private  static  AppData instance = new AppData();

    /**
     * Each list starts empty rather than null, so reads before any setter runs see no items.
     */
    private  static   ArrayList<AudioModelClass> audioList = new ArrayList<AudioModelClass>();
    private  static ArrayList<CategoryModelClass> categoryList = new ArrayList<CategoryModelClass>();
    private  static ArrayList<CategoryModelClass> subCategoryList = new ArrayList<CategoryModelClass>();
    private  static ArrayList<TextClass> textList = new ArrayList<TextClass>();

    public  static  AppData getInstance(){
        return  instance ;
    }

    private  AppData(){

    }

    public static ArrayList<TextClass> getTextList() {
        return textList;
    }

    /**
     * Setters swap the stored reference; getters hand back that same list, so changes made through
     * it are seen by every other reader.
     */
    public static void setTextList(ArrayList<TextClass> textList) {
        AppData.textList = textList;
    }

    public static ArrayList<AudioModelClass> getAudioList() {
        return audioList;
    }

    public static void setAudioList(ArrayList<AudioModelClass> audioList) {
        AppData.audioList = audioList;
    }

    public  static ArrayList<CategoryModelClass> getCategoryList() {
        return categoryList;
    }

    public static void setCategoryList(ArrayList<CategoryModelClass> categoryList) {
        AppData.categoryList = categoryList;
    }

    public static ArrayList<CategoryModelClass> getSubCategoryList() {
        return subCategoryList;
    }

    public static void setSubCategoryList(ArrayList<CategoryModelClass> subCategoryList) {
        AppData.subCategoryList = subCategoryList;
    }
}
