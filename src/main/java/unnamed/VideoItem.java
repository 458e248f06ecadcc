/*
 * ORMLite entity for one saved video row: each field maps to a column named by the constants, and
 * DatabaseHelper creates, queries and deletes these rows.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name set here is the one TableUtils creates and drops in DatabaseHelper.
 */
@DatabaseTable (tableName="LataMangeshkarVideo")
public class VideoItem {

// Column-name constants let queries refer to columns without repeating strings; DatabaseHelper
// filters on VLINK_COLUMN.
public static final String ID_COLUMN = "Id";
public static final String TITLE_HINDI_COLUMN = "TitleHindi";
public static final String TITLE_ENGLISH_COLUMN = "TitleEnglish";
public static final String ALBUM_HINDI_COLUMN = "AlbumHindi";
public static final String ALBUM_ENGLISH_COLUMN = "AlbumEnglish";
public static final String VLINK_COLUMN = "Vlink";
public static final String TLINK_COLUMN = "Tlink";
public static final String ARTIST_NAME_COLUMN = "ArtistName";
public static final String NEW_COLUMN = "NEW";


	// No field is declared as the id, so DatabaseHelper tells rows apart by the link column, not
	// by this number.
	@DatabaseField (columnName = ID_COLUMN)
	int videoId;
	
	@DatabaseField (columnName = ALBUM_HINDI_COLUMN)
	String albumHindi;
	
	@DatabaseField (columnName = TITLE_HINDI_COLUMN)
	String titleHindi;
	
	@DatabaseField (columnName = ALBUM_ENGLISH_COLUMN)
	String albumEnglish;
	
	@DatabaseField (columnName = TITLE_ENGLISH_COLUMN)
	String titleEnglish;
	
	@DatabaseField (columnName = ARTIST_NAME_COLUMN)
	String artistName;
	
	// The link is the key DatabaseHelper uses to detect duplicates, test presence and delete rows.
	@DatabaseField (columnName = VLINK_COLUMN)
	String vlink;
	
	@DatabaseField (columnName = TLINK_COLUMN)
	String tlink;
	
	// The new marker is stored as text, not as a boolean.
	@DatabaseField (columnName = NEW_COLUMN)
	String isNew;
	
	// Accessors for videoId are named getId and setId, while getNew and setNew read and write
	// isNew.
	public int getId() {
		return videoId;
	}
	public void setId(int id) {
		this.videoId = id;
	}
	
	public String getVlink() {
		return vlink;
	}
	
	public void setVlink(String vlink) {
		this.vlink = vlink;
	}
	
	public String getTlink() {
		return tlink;
	}
	public void setTlink(String tlink) {
		this.tlink = tlink;
	}
	
	public String getArtistName() {
		return artistName;
	}
	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	public String getAlbumHindi() {
		return albumHindi;
	}
	public void setAlbumHindi(String albumHindi) {
		this.albumHindi = albumHindi;
	}
	
	public String getTitleHindi() {
		return titleHindi;
	}
	public void setTitleHindi(String titleHindi) {
		this.titleHindi = titleHindi;
	}
	
	public String getAlbumEnglish() {
		return albumEnglish;
	}
	public void setAlbumEnglish(String albumEnglish) {
		this.albumEnglish = albumEnglish;
	}
	public String getTitleEnglish() {
		return titleEnglish;
	}
	public void setTitleEnglish(String titleEnglish) {
		this.titleEnglish = titleEnglish;
	}
	
	public String getNew() {
		return isNew;
	}
	
	public void setNew(String isNew) {
		this.isNew = isNew;
	}
}
