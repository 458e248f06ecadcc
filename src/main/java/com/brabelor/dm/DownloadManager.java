/*
 * Downloads run one at a time on a single worker thread, in start order, and are tracked in an
 * insertion-ordered map keyed by url. startDownload writes an unfinished row and submits a
 * Downloader, which calls back begin, progress and finish. The lock on this manager guards the map
 * and the handoff between starting and cancelling. Callbacks to the UI are posted to the main
 * looper and read the listener only when they run.
 */
package com.brabelor.dm;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DownloadDatabase;
import unnamed.DownloadHelper;
import unnamed.DownloadListener;

/**
 * Queues video downloads one at a time into the download folder and keeps their state in
 * DownloadDatabase (DMMaster Status "0" while unfinished, "1" when complete). A cancelled or
 * failed download loses its row and its file. Every download reports, on the main thread, to the
 * listener given last.
 */
public class DownloadManager {

    /**
     * IN_QUEUE and IN_PROGRESS come from the queue map and the started flag; COMPLETE and
     * INCOMPLETE come from the database row and the file on disk.
     */
    public enum Status {COMPLETE, INCOMPLETE, IN_QUEUE, IN_PROGRESS}

    private final DownloadDatabase database;
    private final String folder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds every started, unfinished download; cancelDownload and finish remove entries, and
     * getDownloadQueue returns them in insertion order.
     */
    private final LinkedHashMap<String, Downloader> queue = new LinkedHashMap<String, Downloader>();
    private volatile DownloadListener listener;

    public DownloadManager(Context context) {
        database = new DownloadDatabase(context);
        folder = new DownloadHelper(context).getDownloadDir();
    }

    public synchronized Status getDownloadStatus(String url) {
        Downloader downloader = queue.get(url);
        if (downloader != null) {
            return downloader.started ? Status.IN_PROGRESS : Status.IN_QUEUE;
        }
        // A url that is not queued is COMPLETE only when getDownloadedFilePath finds a status "1"
        // row whose file still exists, so a file removed from disk makes it INCOMPLETE.
        return getDownloadedFilePath(url) != null ? Status.COMPLETE : Status.INCOMPLETE;
    }

    /** The file of a complete download that is still on disk, else null. */
    public synchronized String getDownloadedFilePath(String url) {
        if (!queue.containsKey(url) && "1".equals(database.getStatus(url))) {
            String path = database.getSdCardPath(url);
            if (path != null && new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    public synchronized List<Downloader> getDownloadQueue() {
        return new ArrayList<Downloader>(queue.values());
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void startDownload(String url, DownloadListener listener) {
        // The listener is replaced even when the url is already queued, so a repeat call only
        // rebinds callbacks.
        this.listener = listener;
        if (queue.containsKey(url)) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        // The name is the hex of the url's hashCode, a dash and the last path segment, for example
        // "<hex>-clip.mp4" for a link ending in /clip.mp4; a url without a path gets
        // "<hex>-video".
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "-" + (name == null ? "video" : name));
        Downloader downloader = new Downloader(this, url, file);
        queue.put(url, downloader);
        // The fifth argument is the status column, "0" until finish rewrites it as "1"; a url that
        // is already complete is written back to "0" here and downloaded again.
        database.saveOrUpdateDownload(file.getName(), url, "0", "0", "0", "1", file.getPath());
        executor.execute(downloader);
    }

    public synchronized void cancelDownload(String url) {
        // The entry and row are removed here, under the lock, which is why finish returns early
        // for cancelled downloads without touching either.
        Downloader downloader = queue.remove(url);
        if (downloader != null) {
            downloader.cancelled = true;
            database.deleteDownload(url);
        }
    }

    /**
     * Synchronized with cancelDownload, so a download cancelled while still waiting never starts,
     * and run returns before opening a connection.
     */
    synchronized boolean begin(Downloader downloader) {
        return downloader.started = !downloader.cancelled;
    }

    void progress(final Downloader downloader, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!downloader.cancelled && listener != null) {
                    listener.onProgress(downloader.url, percent);
                }
            }
        });
    }

    synchronized void finish(final Downloader downloader, long size, final Exception error) {
        if (downloader.cancelled || error != null) {
            downloader.file.delete();
        }
        if (downloader.cancelled) {
            return;
        }
        queue.remove(downloader.url);
        // A failure drops the row; a success marks status "1" with both size columns set to the
        // bytes written.
        if (error != null) {
            database.deleteDownload(downloader.url);
        } else {
            database.saveOrUpdateDownload(downloader.file.getName(), downloader.url, "" + size, "" + size, "1", "1",
                    downloader.file.getPath());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The error text is the exception's toString, such as the "HTTP 404 for ..."
                // message that Downloader throws.
                if (listener != null) {
                    listener.onStatusChanged(error == null ? Downloader.DownloadStatus.COMPLETED
                            : Downloader.DownloadStatus.FAILED, downloader.url,
                            error == null ? downloader.file.getPath() : error.toString());
                }
            }
        });
    }
}
