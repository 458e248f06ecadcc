/*
 * Streams one url into its file on the manager's worker thread and reports back through the
 * manager: begin gates the start, progress carries percent changes, and finish receives the byte
 * count together with any exception, including the HTTP status failure thrown here.
 */
package com.brabelor.dm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one link over HTTP into its file on the manager's background thread, reporting percent
 * progress; stops at the next chunk once cancelled.
 */
public class Downloader implements Runnable {

    public enum DownloadStatus {COMPLETED, FAILED}

    final String url;
    final File file;
    final DownloadManager manager;
    volatile boolean started, cancelled;

    Downloader(DownloadManager manager, String url, File file) {
        this.manager = manager;
        this.url = url;
        this.file = file;
    }

    @Override
    public void run() {
        // This is false when the download was cancelled before the worker reached it, and finish
        // is then not called.
        if (!manager.begin(this)) {
            return;
        }
        long done = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // The length is -1 when the server sends none, which keeps every percent at 0.
                long total = connection.getContentLength();
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read, last = -1;
                    // A cancel ends the loop at the next chunk and still reaches finish with no
                    // error; finish then deletes the file.
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // With a total of 40000, the first 8192-byte chunk gives 20. Because last
                        // starts at -1, the first chunk always reports, and later chunks post only
                        // when the whole percent changes.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != last) {
                            manager.progress(this, last = percent);
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } finally {
                connection.disconnect();
            }
            manager.finish(this, done, null);
        } catch (Exception e) {
            manager.finish(this, done, e);
        }
    }
}
