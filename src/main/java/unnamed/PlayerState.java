/*
 * Plain holder for what a player screen needs: title, category, a class reference, the audio list
 * and two entry flags, all set and read through accessors.
 */
package unnamed;

import com.syvinor.marathinatak.entities.AudioModelClass;

import java.util.ArrayList;

public class PlayerState {

	private String title;
	private String category;
	private Class<?> type;
	private ArrayList<AudioModelClass> audioList;
	/**
	 * Both entry flags start false until a setter changes them; the other fields start null.
	 */
	private boolean shareEntry = false;
	private boolean languageEntry = false;
	
	
	public String getTitle() {
		return title;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Class<?> getType() {
		return type;
	}
	public void setType(Class<?> type) {
		this.type = type;
	}
	public ArrayList<AudioModelClass> getAudioList() {
		return audioList;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show here.
	 */
	public void setAudioList(ArrayList<AudioModelClass> audioList) {
		this.audioList = audioList;
	}
	
	public boolean isLanguageEntry() {
		return languageEntry;
	}
	public void setLanguageEntry(boolean languageEntry) {
		this.languageEntry = languageEntry;
	}
	public boolean isShareEntry() {
		return shareEntry;
	}
	public void setShareEntry(boolean shareEntry) {
		this.shareEntry = shareEntry;
	}
}
