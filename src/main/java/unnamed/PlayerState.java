package unnamed;

import com.syvinor.marathinatak.entities.AudioModelClass;

import java.util.ArrayList;

public class PlayerState {

	private String title;
	private String path;
	private Class<?> type;
	private ArrayList<AudioModelClass> audioList;
	private boolean loaded = false;
	private boolean playing = false;
	
	
	public String getTitle() {
		return title;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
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
	public void setAudioList(ArrayList<AudioModelClass> audioList) {
		this.audioList = audioList;
	}
	
	public boolean isPlaying() {
		return playing;
	}
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
