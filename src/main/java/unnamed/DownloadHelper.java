/*
 * Saves files from the network, from a given input stream or from app assets into the app's folder
 * on external storage, naming each file by its URL's base name. downloadFile and saveStream build
 * the target path from downloadDir and getBaseName and share copyStream for the byte copy;
 * isFileDownloaded uses the same naming to check whether a file is already there. Errors are
 * caught and reported as a false result, with a toast for FileNotFoundException.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadHelper 
{
	final String TAG = "DownloadHelper";
	String downloadDir = "";
	Context context;
	
	public DownloadHelper(Context context)
	{
		this.context = context;
		// sd card dir
		downloadDir = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationContext().getPackageName() + "/files/";
	}
	
	/**
	 * Keeps the text after the last slash and drops everything from its last dot, so
	 * "a/b/song.v1.mp3" gives "song.v1"; with no slash the whole string is used, and saved files
	 * carry no extension.
	 */
	public String getBaseName(String url){
		String name = url.substring(url.lastIndexOf("/")+1);
		return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
	}
	public String getDownloadDir(){
		return downloadDir;
	}
	/**
	 * Shows its toast on the calling thread, so, unlike downloadFile, it needs to run on a thread
	 * with a looper.
	 */
	private boolean copyHeaderFromAssets(){
		boolean status = false;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open("header.xml");
			File path = new File(downloadDir);
			
			if(!path.exists()){
				path.mkdirs();
			}
			File file = new File(path+"/header.xml");
			
			if(file.exists()){
				file.delete();
			}
			
			OutputStream outputStream = new FileOutputStream(file);
			copyStream(inputStream, outputStream);
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			status = true;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(context, AppConstants.noSdCardMessage, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}catch (Exception e) {
			Log.e(TAG, "Failed to copy asset file: " + "header.xml", e);
			e.printStackTrace();
		}
		return status;
	}
	public boolean downloadFile(String url)
	{
		boolean status = false;
		String fileName = "";
		fileName = getBaseName(url);
		
		AppLog.e(TAG, "writing file " + url + ":" + fileName);
		try 
		{
			URL downloadURL = new URL(url);
			URLConnection connection = downloadURL.openConnection();
	        // This sets a process-wide system property, so it reaches other HTTP connections in
	        // the app, not just this one.
	        System.setProperty("http.keepAlive", "false");
			connection.connect();			
			InputStream inputStream = connection.getInputStream();

			File path = new File(downloadDir);
		
			if(!path.exists()){
				path.mkdirs();
			}
		
			File file = new File(path+"/"+fileName);
			AppLog.debug("DOWNOAD HELPER", "to " + file.getPath());
			if(file.exists()){
				file.delete();
			}
			
			OutputStream outputStream = new FileOutputStream(file);
			
			copyStream(inputStream, outputStream);
			
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			status = true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			// Downloads run on worker threads, and a toast needs the main thread's looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(context, AppConstants.noSdCardMessage, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}
	/**
	 * Writes a caller-supplied stream under the URL's base name, overwriting any file already
	 * there, and closes that stream after a successful copy.
	 */
	public boolean saveStream(String url, InputStream inputStream)
	{
		boolean status = false;
		String fileName = "";
		fileName = getBaseName(url);
		
		AppLog.e("writing file", url + ":" + fileName);
		try 
		{
			File path = new File(downloadDir);
			
			if(!path.exists()){
				path.mkdirs();
			}
			
			File file = new File(path+"/"+fileName);
			AppLog.debug("DOWNOAD HELPER", "to " + file.getPath());
			if(file.exists()){
			}
			
			OutputStream outputStream = new FileOutputStream(file);
			
			copyStream(inputStream, outputStream);
			
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			status = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Paths are joined by plain concatenation, so both directories need a trailing separator:
	 * "/a/", "x.mp3", "/b/" copies /a/x.mp3 to /b/x.mp3; the source is deleted only after the copy
	 * completes.
	 */
	public static void moveFile(String inputPath, String inputFile, String outputPath) {
		 
		try {
			File dir = new File (outputPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			InputStream in = new FileInputStream(inputPath+inputFile);
			OutputStream out = new FileOutputStream(outputPath+inputFile);
						
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
			  out.write(buffer, 0, read);
			}
			in.close();
			in = null;
						
			out.flush();
			out.close();
			out = null;
			Log.v("FILE_MOVED", "DONE");
			new File(inputPath+inputFile).delete();
			
				   
		}  catch (FileNotFoundException e) {
			Log.e("FILE_MOVED", "" + e.getMessage());
		}  catch (Exception e) {
			Log.e("FILE_MOVED", "" + e.getMessage());
		}
	}
	/**
	 * Copies in 1 KB chunks until read returns -1 and closes neither stream; callers close both.
	 */
	private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = inputStream.read(buffer)) != -1){
	      outputStream.write(buffer, 0, read);
	    }
	}
	/**
	 * Matches on base name alone, so different URLs with the same base name count as the same
	 * file; the folder is created as a side effect.
	 */
	public boolean isFileDownloaded(String url){
		try {
			String fileName = getBaseName(url);
			File path = new File(downloadDir);
			if(!path.exists()){
				path.mkdirs();
			}
			File file = new File(path+"/"+fileName);
			if(file.exists()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			return false;
		
	}
}
