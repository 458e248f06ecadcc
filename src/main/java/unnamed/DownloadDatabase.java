/*
 * Keeps a download manager's records in an on-device SQLite database: one DMMaster row per URL
 * with file name, sizes, status, list visibility and storage path, plus a DMSettings table of
 * key/value rows. The helper creates both tables on first open and seeds the setting rows, which
 * the setters later update in place and the getters read back as strings. Each query or update
 * method opens the database, runs its statement and closes it again, so no connection is held
 * between calls. Saved URLs have each apostrophe replaced by %27 and lookups match Url exactly, so
 * methods that do not encode the url themselves need callers to pass that stored form.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * Name of the database file the helper opens in the app's database directory; changing it
     * starts a new, empty database.
     */
    static final String databaseName = "DMDatabase.sqlite";
    final String masterTable = "DMMaster";
    final String settingsTable = "DMSettings";
    final String idColumn = "id";
    final String fileNameColumn = "FileName";
    final String urlColumn = "Url";
    final String totalSizeColumn = "TotalSize";
    final String downloadedSizeColumn = "DownloadedSize";
    final String statusColumn = "Status";
    final String showInListColumn = "ShowInDownloadList";
    final String dateTimeColumn = "DateTime";
    final String sdCardPathColumn = "SDCardPath";
    final String statusTypeColumn = "StatusType";
    final String autoStartKey = "AutoStart";
    final String downloadCellularKey = "DownloadCellular";
    final String backgroundDownloadKey = "BackGroundDownload";
    /**
     * Raising this makes the helper call onUpgrade on existing installs, which drops and recreates
     * both tables.
     */
    static final int databaseVersion = 1;
    
    /**
     * Opening is lazy: the file and tables are made by onCreate on the first getReadableDatabase
     * or getWritableDatabase call, not here.
     */
    public DownloadDatabase(Context context) {
    	super(context, databaseName, null, databaseVersion);
    }
    
    public void initialize(){		
	}
    
    @Override
	public void onCreate(SQLiteDatabase database) {
		// Column order fixes the cursor indexes the SELECT * readers use: id 0, FileName 1, Url 2,
		// TotalSize 3, DownloadedSize 4, Status 5, ShowInDownloadList 6, DateTime 7, SDCardPath 8.
		// Sizes and status are text columns defaulting to 0, and a row is shown in the list (1)
		// unless set otherwise.
		String str = "CREATE TABLE " + masterTable + " (" +
				idColumn + " INTEGER PRIMARY KEY  NOT NULL ," +
				fileNameColumn + " VARCHAR," +
				urlColumn + " VARCHAR," +
				totalSizeColumn + " VARCHAR DEFAULT (0) ," +
				downloadedSizeColumn + " VARCHAR DEFAULT (0) ," +
				statusColumn + " VARCHAR DEFAULT (0) ," +
				showInListColumn + " INTEGER NOT NULL  DEFAULT (1) , " +
				dateTimeColumn + " VARCHAR, " +
				sdCardPathColumn + " VARCHAR)";
		database.execSQL(str);
		// StatusType names the setting and Status holds its value as text; no uniqueness is
		// declared, so the getters keep the last matching row.
		str = "CREATE TABLE " + settingsTable + " (" + 
				statusTypeColumn + " VARCHAR," +
				statusColumn + " VARCHAR)";
		database.execSQL(str);
		
		// Seeds one row per setting so the setters, which only update, have a row to change. The
		// database being created is handed on: opening it again from here would be a recursive open.
		createDefaultSettings(database);
	}
    
    // Always returns false, whether or not the inserts succeeded
    private boolean createDefaultSettings(SQLiteDatabase database){
    	boolean flag = false;
    	try {
            // Seeds AutoStart and DownloadCellular as "true", a Total counter as "0" and
            // BackGroundDownload as "True"; only the three keyed settings have setters and getters
            // in this class.
            ContentValues cv = new ContentValues();
            cv.put(statusTypeColumn, autoStartKey);
            cv.put(statusColumn, "true");
            // insert reports failure by returning -1 rather than throwing, so a failed seed row is
            // passed over silently.
            database.insert(settingsTable, null, cv);

            cv = new ContentValues();
            cv.put(statusTypeColumn, downloadCellularKey);
            cv.put(statusColumn, "true");
            database.insert(settingsTable, null, cv);
			
			cv = new ContentValues();
			cv.put(statusTypeColumn, "Total");
			cv.put(statusColumn, "0");
			database.insert(settingsTable, null, cv);
			
			cv = new ContentValues();
			cv.put(statusTypeColumn, backgroundDownloadKey);
			cv.put(statusColumn, "True");
			database.insert(settingsTable, null, cv);
    		} catch(SQLException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
    	return flag;
    }
    
    ///////////////////////////////////////////////////////////          saveOrUpdateDownload
    // Returns true only when an existing row was updated
    public boolean saveOrUpdateDownload(String fileName, String url, String totalSize, 
    										String downloadedSize, String status, String showInList, String sdCardPath) {
		boolean updated = false;
		SQLiteDatabase db = null;
		// Apostrophes are encoded before any lookup, e.g. "a/it's.zip" is stored and matched as
		// "a/it%27s.zip". A null url throws NullPointerException here, outside the try, so it
		// reaches the caller.
		url = url.replaceAll("'", "%27");
		try {
			// hasDownload receives the already encoded url and closes the database before it
			// returns, so each branch opens it again. Neither branch writes DateTime, and the
			// insert path leaves the result false.
			if(!this.hasDownload(url)){	// INSERT
				db = getWritableDatabase();
		        ContentValues cv = new ContentValues();
		        cv.put("FileName", fileName);
		        cv.put("Url", url);
		        cv.put("TotalSize", totalSize);
		        cv.put("DownloadedSize", downloadedSize);
		        cv.put("Status", status);
		        cv.put("ShowInDownloadList", showInList);
		        cv.put("SDCardPath", sdCardPath);
		        db.insert("DMMaster", null, cv);
		        db.close();
			}else{	// UPDATE
				db = getWritableDatabase();
		        ContentValues cv = new ContentValues();
		        cv.put("FileName", fileName);
		        cv.put("TotalSize", totalSize);
		        cv.put("DownloadedSize", downloadedSize);
		        cv.put("Status", status);
		        cv.put("ShowInDownloadList", showInList);
		        cv.put("SDCardPath", sdCardPath);
		        // Url is left out of the values, so the matched key stays as it is; every row
		        // carrying this Url is rewritten.
		        long rowsUpdated = db.update("DMMaster", cv, "Url = ?", new String[]{url});
		        // update returns a row count, so any count, 0 included, makes this true; only an
		        // exception leaves it false.
		        updated = rowsUpdated != -1 ? true : false;
			}
		} catch(SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
        	// Reached after the insert branch has already closed db too; on every path the
        	// connection ends closed.
        	if(db != null)
        		db.close();
        }
		return updated;
	}

    ///////////////////////////////////////////////////////////              getStatus
	public String getStatus(String url) {
		String status = "";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		// check for ( ' )
		if(url != null) 	
			url = url.replaceAll("'", "%27");
		
		try {
			database = getReadableDatabase();
			String QUERY = "SELECT Status FROM DMMaster WHERE Url='" + url + "'";
			String[] COLUMNS = new String[] {statusColumn};
			// The Url is bound as an argument, not spliced into SQL; the loop keeps the Status of
			// the last matching row.
			cursor = database.query("DMMaster", COLUMNS, "Url=?", new String[]{url}, null, null, null);
			if (cursor.moveToFirst()) {
	            do {
	                status = cursor.getString(0);
	            } while(cursor.moveToNext());
	        } else {
	            status = "";
	        }
		} catch(Exception e){
			e.printStackTrace();
			return status;
		}
		// Cleanup runs only after a successful query, because the catch above returns before
		// reaching it.
		try {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	///////////////////////////////////////////////////////////           getSdCardPath
	public String getSdCardPath(String url) {
		// Stays null when no row matches or the query fails, whereas getStatus returns the empty
		// string in those cases.
		String sdCardPath = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;

		// check for ( ' )
		url = url.replaceAll("'", "%27");
		try {
			database = getReadableDatabase();
			String query = "SELECT SDCardPath FROM DMMaster WHERE Url=?";
			cursor = database.rawQuery(query, new String[]{url});
			if (cursor.moveToFirst()) {
	            do {
	                sdCardPath = cursor.getString(0);
	            } while(cursor.moveToNext());
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
			return sdCardPath;
		}
		try {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdCardPath;
	}

    ///////////////////////////////////////////////////////////          deleteDownload
	public void deleteDownload(String url) {
		// Encoded as in saveOrUpdateDownload so it matches the stored form; every row with that
		// Url is removed, and no match is not an error.
		url = url.replaceAll("'", "%27");
		SQLiteDatabase database = null;
		try {
            database = getWritableDatabase();
            database.delete("DMMaster", "Url = ?", new String[]{url});
		} catch(SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
        	if(database != null)
        		database.close();
        }
	}
	
///////////////////////////////////////////////////////////          setAutoStart
	public void setAutoStart(String value) {
		SQLiteDatabase database = null;
		try {
            database = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(statusColumn, value);
            // Only changes the seeded AutoStart row: if it is missing, zero rows change and
            // nothing is inserted. The value is stored as given, with no case or format check.
            database.update(settingsTable, cv, statusTypeColumn + " = ?", new String[]{autoStartKey});
		} catch(SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
        	if(database != null)
        		database.close();
        }
	}

///////////////////////////////////////////////////////////      setDownloadCellular
	public void setDownloadCellular(String value) {
		SQLiteDatabase database = null;
		try {
            database = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(statusColumn, value);
            // Same update-only pattern for the DownloadCellular row.
            database.update(settingsTable, cv, statusTypeColumn + " = ?", new String[]{downloadCellularKey});
		} catch(SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
        	if(database != null)
        		database.close();
        }
	}
	
///////////////////////////////////////////////////////////      setBackgroundDownload
	public void setBackgroundDownload(String value) {
		SQLiteDatabase database = null;
		try {
            database = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(statusColumn, value);
            // Same update-only pattern for the BackGroundDownload row.
            database.update(settingsTable, cv, statusTypeColumn + " = ?", new String[]{backgroundDownloadKey});
		} catch(SQLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
        	if(database != null)
        		database.close();
        }
	}
	
	///////////////////////////////////////////////////////////         updateField
	public void updateField(String columnName, String value, String url) {
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase();
			ContentValues cv = new ContentValues();
			// columnName must be one of the DMMaster column names; url is the Url value to match.
			cv.put(columnName, value);
			// The url is used without %27 encoding, so callers pass the stored form, e.g.
			// updateField("DownloadedSize", "2048", "a/it%27s.zip"). A columnName outside DMMaster
			// makes update throw, which is caught and printed.
			database.update(masterTable, cv, urlColumn + " = ?", new String[]{url});
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(database != null)
				database.close();
		}
	}

	///////////////////////////////////////////////////////////           getAutoStart
	public String getAutoStart() {
		// Holds the AutoStart value as text (seeded "true"), or stays the empty string when the
		// row is missing or the query fails.
		String settingResult = "";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			String query = "SELECT Status FROM DMSettings WHERE StatusType='AutoStart'";
			cursor = database.rawQuery(query,	null);
			if (cursor.moveToFirst()) {
	            do {
	                settingResult = cursor.getString(0);
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return settingResult;
	}
	
	///////////////////////////////////////////////////////////       getDownloadCellular
	public String getDownloadCellular() {
		String settingResult = "";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			// Same lookup as getAutoStart for the DownloadCellular row; an exception leaves the
			// empty string.
			String query = "SELECT Status FROM DMSettings WHERE StatusType='DownloadCellular'";
			cursor = database.rawQuery(query,	null);
			if (cursor.moveToFirst()) {
	            do {
	                settingResult = cursor.getString(0);
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
		}
		return settingResult;
	}
	
	///////////////////////////////////////////////////////////        getBackgroundDownload
	public String getBackgroundDownload() {
		String settingResult = "";
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			// The seeded value here is "True" with a capital T, so an exact comparison with "true"
			// fails until a setter writes that value.
			String query = "SELECT Status FROM DMSettings WHERE StatusType='BackGroundDownload'";
			cursor = database.rawQuery(query,	null);
			if (cursor.moveToFirst()) {
	            do {
	                settingResult = cursor.getString(0);
	            } while(cursor.moveToNext());
	        }
		} catch (Exception e) {
			e.printStackTrace();
			return settingResult;
		}
		try {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settingResult;
	}
	
	
	
	public String[] getAllUrls() {
		String[] allUrls = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			String QUERY = "SELECT Url FROM DMMaster";
			cursor = database.rawQuery(QUERY, null);
			// Sized from the cursor count before filling, so an empty table gives a zero-length
			// array; a failure before this line leaves the result null.
			allUrls = new String[cursor.getCount()];
			int i = 0;
			if (cursor.moveToFirst()) {
	            do {
	                allUrls[i] = cursor.getString(0);
	                i++;
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return allUrls;
	}

///////////////////////////////////////////////////////////         getActiveDownloads
	public ArrayList<DownloadItem> getActiveDownloads() {
		ArrayList<DownloadItem> downloads = new ArrayList<DownloadItem>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			// Status has text affinity, so SQLite compares the literal 1 as text: a stored "1"
			// matches, while "1.0" or " 1" do not.
			String QUERY = "SELECT * FROM DMMaster WHERE Status=" + 1;
			cursor = database.rawQuery(QUERY, null);
			if (cursor.moveToFirst()) {
	            do {
	                DownloadItem downloadItem = new DownloadItem();
	                // Indexes follow the CREATE TABLE column order; index 0, the id, is not
	                // copied.
	                downloadItem.setFileName(cursor.getString(1));
	                downloadItem.setUrl(cursor.getString(2));
	                downloadItem.setTotalSize(cursor.getString(3));
	                downloadItem.setDownloadedSize(cursor.getString(4));
	                downloadItem.setStatus(cursor.getString(5));
	                downloadItem.setShowInList(cursor.getString(6));
	                downloadItem.setDateTime(cursor.getString(7));
	                downloadItem.setSdCardPath(cursor.getString(8));
	                downloads.add(downloadItem);
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return downloads;
	}
	
///////////////////////////////////////////////////////////           getVisibleDownloads
	public ArrayList<DownloadItem> getVisibleDownloads() {
		ArrayList<DownloadItem> downloads = new ArrayList<DownloadItem>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			// Same as getActiveDownloads with the extra ShowInDownloadList=1 condition, so rows
			// hidden with 0 are left out.
			String QUERY = "SELECT * FROM DMMaster WHERE Status=" + 1 + " AND ShowInDownloadList=1";
			cursor = database.rawQuery(QUERY, null);
			if (cursor.moveToFirst()) {
	            do {
	                DownloadItem downloadItem = new DownloadItem();
	                downloadItem.setFileName(cursor.getString(1));
	                downloadItem.setUrl(cursor.getString(2));
	                downloadItem.setTotalSize(cursor.getString(3));
	                downloadItem.setDownloadedSize(cursor.getString(4));
	                downloadItem.setStatus(cursor.getString(5));
	                downloadItem.setShowInList(cursor.getString(6));
	                downloadItem.setDateTime(cursor.getString(7));
	                downloadItem.setSdCardPath(cursor.getString(8));
	                downloads.add(downloadItem);
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return downloads;
	}
	
	public int countIncompleteDownloads() {
		int nDownloads = 0;
		SQLiteDatabase database = null;
		try {
			database = getReadableDatabase();
			// Counts rows with Status 0 that are shown in the list; any failure reports 0.
			String QUERY = "SELECT Url FROM DMMaster WHERE Status=" + 0 + " AND ShowInDownloadList=1";
			Cursor cursor = database.rawQuery(QUERY, null);
			// getCount gives the row total without stepping through the rows.
			nDownloads = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			nDownloads = 0;
		} finally {
			if(database != null)
				database.close();
		}
		return nDownloads;
	}
	
	public String[] getPendingUrls() {
		String[] pendingUrls = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			// Uses the same filter as countIncompleteDownloads, so for an unchanged table the
			// array length equals that count.
			String QUERY = "SELECT Url FROM DMMaster WHERE Status=" + 0 + " AND ShowInDownloadList=1";
			cursor = database.rawQuery(QUERY, null);
			pendingUrls = new String[cursor.getCount()];
			int i = 0;
			if (cursor.moveToFirst()) {
	            do {
	                pendingUrls[i] = cursor.getString(0);
	                i++;
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return pendingUrls;
	}

	public DownloadItem getDownload(String url) {
		DownloadItem downloadItem = new DownloadItem();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			String QUERY = "SELECT * FROM DMMaster WHERE Url=?";
			// The url is matched as given, without encoding. A fresh item is returned even when
			// nothing matches, so callers get an item with unset fields rather than null; DateTime
			// and SDCardPath are not copied here, unlike in the list readers.
			cursor = database.rawQuery(QUERY, new String[]{url});
			if (cursor.moveToFirst()) {
	            do {
	                downloadItem.setFileName(cursor.getString(1));
	                downloadItem.setUrl(cursor.getString(2));
	                downloadItem.setTotalSize(cursor.getString(3));
	                downloadItem.setDownloadedSize(cursor.getString(4));
	                downloadItem.setStatus(cursor.getString(5));
	                downloadItem.setShowInList(cursor.getString(6));
	            } while(cursor.moveToNext());
	        }
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return downloadItem;
	}

	public boolean hasDownload(String url) {
		boolean downloadExists = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			String QUERY = "SELECT * FROM DMMaster WHERE Url=?";
			cursor = database.rawQuery(QUERY, new String[]{url});
			// Existence is judged by the match count; the url is used as given, so
			// saveOrUpdateDownload passes its encoded form. A failure reports false, which sends
			// saveOrUpdateDownload down its insert branch.
			if(cursor.getCount() > 0) // count > 0: data exists
				downloadExists = true;
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return downloadExists;
	}

///////////////////////////////////////////////////////////                onUpgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops and recreates both tables, discarding every download row and resetting the
		// settings to the seeded defaults; with databaseVersion at 1 this runs only once that
		// number is raised.
		if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + masterTable);
            db.execSQL("DROP TABLE IF EXISTS " + settingsTable);
            onCreate(db);
        }
	}
}
