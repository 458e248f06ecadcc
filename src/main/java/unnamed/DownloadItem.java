/*
 * Holds one DMMaster row with every column as a string, including the status "0" or "1" that
 * DownloadManager writes. The fields are package-private and are set only through the setters.
 */
package unnamed;

/**
 * One DMMaster row as DownloadDatabase reads it.
 */
public class DownloadItem {
    String fileName, url, totalSize, downloadedSize, status, showInList, dateTime, sdCardPath;

    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setUrl(String url) { this.url = url; }
    public void setTotalSize(String totalSize) { this.totalSize = totalSize; }
    public void setDownloadedSize(String downloadedSize) { this.downloadedSize = downloadedSize; }
    public void setStatus(String status) { this.status = status; }
    public void setShowInList(String showInList) { this.showInList = showInList; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public void setSdCardPath(String sdCardPath) { this.sdCardPath = sdCardPath; }
}
