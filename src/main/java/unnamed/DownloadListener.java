/*
 * Callbacks that report download progress and status changes for each file id, with the file's
 * path.
 */
package unnamed;

import com.brabelor.dm.Downloader;

public interface DownloadListener {
	
	void onProgress(String fileId,int progress);
	void onStatusChanged(Downloader.DownloadStatus status,String fileId,String filePath);
}
