/*
 * ORMLite SQLite helper for a single table of VideoItem rows, used as a saved-video list. onCreate
 * builds the table, onUpgrade drops and rebuilds it, and each data method gets a DAO through
 * daoFor or getDao and matches rows only by their link column. Each data method catches and logs
 * its own failures and reports them as a return code, null or false instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	  public static final String DATABASE_NAME = "LataMangeshkar.db";
	  // any time you make changes to your database objects, you may have to increase the database version
	  private static final int DATABASE_VERSION = 1;
	  Class<?> entityClass = null;
	  public  Dao<?, String> dao = null;
	  private Context context;
	private RuntimeExceptionDao<?, String> runtimeDao = null;

	  public DatabaseHelper(Context context) {
		      super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }//constructor
	  
	  /**
	   * This constructor also stores the context and an entity class; the single-argument one
	   * leaves both null.
	   */
	  public DatabaseHelper(Context context,Class<?> cls){
		  super(context, DATABASE_NAME, null, DATABASE_VERSION);
		  this.context = context;
		  entityClass = cls;
	  }
	  
	  
	  @Override
	  public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		  
		    try {
			    TableUtils.createTable(connectionSource, VideoItem.class);
		      
		    } catch (SQLException e) {
		    	Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
		    }
	  }
	  
		@Override
		public void onUpgrade(SQLiteDatabase database,
				ConnectionSource connectionSource, int oldVersion, int newVersion) {
	
			try {
				// Dropping before recreating discards every stored row when the version number
				// rises.
				TableUtils.dropTable(connectionSource, VideoItem.class, true);
				
			      onCreate(database, connectionSource);
			      
			    } catch (SQLException e) {
			    	Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
			          + newVersion, e);
			    }
		}
		public Dao daoFor(Class clazz) throws SQLException {
			return getDao(clazz);
		}
		
		/**
		 * Returns every stored row, or null when the query throws.
		 */
		public  ArrayList<VideoItem> getAllVideos(){
			ArrayList<VideoItem>videos=null;
			try {
				Dao dao=daoFor(VideoItem.class);
				
				videos=(ArrayList<VideoItem>)dao.queryForAll();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return videos;
		
		}
		/**
		 * Deletes all rows whose link equals the item's link; returns 1 once the statement has
		 * run, even if no row matched, and 0 when an exception is caught.
		 */
		public  int deleteVideo(VideoItem videoItem) throws SQLException {
			int rc = 0;
			 
			try {
				
				Dao dao=daoFor(VideoItem.class);
				DeleteBuilder builder = dao.deleteBuilder();
				builder.where().eq(VideoItem.VLINK_COLUMN, videoItem.getVlink());
				
				dao.delete(builder.prepare());
				Log.d("FavouriteTable Item", "Deleted");
				rc = 1;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return rc;
		}
		/**
		 * Returns 0 if a row with the same link exists, 1 after inserting and 2 when an exception
		 * is thrown; a failed lookup in containsVideo counts as absent, so the insert then goes
		 * ahead.
		 */
		public int addVideo(VideoItem item){
			int rc=0;
			try {
				Dao dao = getDao(VideoItem.class);
				if(containsVideo(item)){
					Log.d("WishlistItems Item", "Already Present");
					rc=0;
				}else{
					dao.create(item);
					Log.d("WishlistItems Item", "Inserted");
					rc=1;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				rc=2;
			}
			return rc;
		}
		public boolean hasVideo(String vlink){
			boolean rc=false;
			
			try {
				Dao dao=daoFor(VideoItem.class);
				QueryBuilder<VideoItem, String> subqb = dao.queryBuilder();
				subqb.where().eq(VideoItem.VLINK_COLUMN, vlink);
				QueryBuilder<VideoItem, String> qb = dao.queryBuilder();
				// The subquery is not tied to the outer row, so EXISTS makes the outer query
				// return every row when any row has this link and none otherwise; a non-empty
				// result means the link is stored.
				qb.where().exists(subqb);
				List<VideoItem> items = qb.query();
				if(items.size()>0)
					rc=true;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return rc;
			
		}
		/**
		 * Same lookup as hasVideo, keyed by the item's link, and it also logs the error message;
		 * errors yield false.
		 */
		private boolean containsVideo(VideoItem item){
			boolean rc=false;
			
			try {
				Dao dao=daoFor(VideoItem.class);
				QueryBuilder<VideoItem, String> subqb = dao.queryBuilder();
				subqb.where().eq(VideoItem.VLINK_COLUMN, item.getVlink());
				QueryBuilder<VideoItem, String> qb = dao.queryBuilder();
				qb.where().exists(subqb);
				List<VideoItem> items = qb.query();
				if(items.size()>0)
					rc=true;
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", e.getMessage());
			} 
			return rc;
			
		}
}
