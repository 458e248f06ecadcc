/*
 * Lists audio entries from AppData's shared audio list in a two-column grid, either all of them
 * for one fixed title or only those whose category equals the title passed in the arguments.
 * onAttach registers the fragment as MainActivity's download callback, onViewCreated picks the
 * list, and initViews builds the adapter over it; filterSongs later swaps in an adapter over
 * Hindi-title matches. Download, cancel, progress and status handling find rows by position or
 * link in the current adapter and redraw only that row, keeping progress per URL in MainActivity's
 * static downloadProgress map.
 */
package com.syvinor.marathinatak.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.rateus.AnalyticsHelper;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.DownloadListener;
import unnamed.EventListener;
import unnamed.SongAdapter;

public class PagerFragment extends Fragment implements DownloadListener, EventListener {

    public static final String TAG = "AllSongsFragment";

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SongAdapter adapter;
    private Context context;
    AppData songManager;
    /**
     * Stays empty when the arguments lack TITLE_KEY, which gives an empty grid.
     */
    ArrayList<AudioModelClass> songs = new ArrayList<>();
    MainActivity activity;
    Handler handler;
    String category;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires a MainActivity host; registering here routes download progress and
        // status to this fragment from attachment on.
        this.activity = (MainActivity) activity;
        this.activity.setDownloadCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_songs, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() returns null when no Bundle was set, so the fragment must be created with
        // arguments.
        if(getArguments().containsKey(MainActivity.TITLE_KEY)) {
            category = getArguments().getString(MainActivity.TITLE_KEY);
            // One fixed title, compared ignoring case, selects the whole audio list; any other
            // title selects by category.
            if(category.equalsIgnoreCase("ऑल सोंग्स")) {
                songs = AppData.getAudioList();
            } else {
                songs = getSongsByCategory(category);
            }
        }
        // Runs after songs is chosen so the adapter is built over the final list; it also sets
        // context, which the keyboard runnable reads.
        initViews(view);
        /**
         * Runs command on UI thread to close the keyboard.
         * */
        handler = new Handler();
        // Hides the soft keyboard for this view's window after 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Keeps entries whose category equals the given one ignoring case, so "Bhajan" matches
     * "bhajan" but not "Bhajans"; no match gives an empty list, never null.
     */
    private ArrayList<AudioModelClass> getSongsByCategory(String category) {
        ArrayList<AudioModelClass> songsByCategory = new ArrayList<>();
        for(int i = 0; i < AppData.getAudioList().size(); i ++) {
            if(AppData.getAudioList().get(i).getCategory().equalsIgnoreCase(category))
                songsByCategory.add(AppData.getAudioList().get(i));
        }
        return songsByCategory;
    }

    private void initViews(View view) {
        context = getActivity();
        songManager = AppData.getInstance();
        recyclerView = view.findViewById(R.id.rv_songs);
        // Two vertical columns; the manager stays in a field because the download callbacks ask it
        // for the visible positions.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list object, so its positions match "songs" until filterSongs
        // replaces the adapter; row lookups go through the adapter shown.
        adapter = new SongAdapter(context, songs, this, MainActivity.downloadManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Matches only the Hindi title; after filtering, adapter positions no longer match "songs", so
     * download callbacks look rows up in the adapter.
     */
    public void filterSongs(String query) {
        // An empty query matches every title, since every string contains the empty string, so
        // clearing the query shows the full list again.
        ArrayList<AudioModelClass> filteredSongs = new ArrayList<>();
        for (int i = 0; i <= songs.size()-1; i++) {
            if (songs.get(i).getHindiTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }
        }
        if (filteredSongs != null) {
            adapter = new SongAdapter(context, filteredSongs, this, MainActivity.downloadManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onFavouriteChanged(int position, String message) {
        // The message is sent as both action and label of the "Favourite" event, then every row is
        // redrawn.
        AnalyticsHelper.getInstance(getActivity()).
                TrackEvent("Favourite", message, message, null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadRequested(final int position, final String url) {
        // Registers again so download callbacks come to this fragment once it starts a download.
        activity.setDownloadCallback(this);

        // position is in the adapter shown, so the title is read there rather than from songs.
        String title = adapter.getItem(position).getHindiTitle();
        AnalyticsHelper.getInstance(getActivity()).TrackEvent("Songs Screen", "Item Download Button Clicked"+url,
                "Item Download Button Clicked - "+title, null);

        activity.startItemDownloading(position, url);

        // Redrawn now and after 1000 ms, so a status set after startItemDownloading returns is
        // also shown.
        adapter.notifyItemChanged(position);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        }, 1000);
    }

    @Override
    public void onCancelRequested(final int position, final String url) {
        String title = adapter.getItem(position).getHindiTitle();
        // Clears stored progress for the URL; the value is non-null only if onProgress recorded
        // one.
        Integer progress = MainActivity.downloadProgress.remove(url);

        AnalyticsHelper.getInstance(activity).TrackEvent("Songs Screen", "Songs List Cancel Clicked", "Songs List Cancel Clicked - "+title, null);

        // Status must be read before cancelDownload(url), which may change it.
        DownloadManager.Status status = activity.downloadManager.getDownloadStatus(url);
        activity.downloadManager.cancelDownload(url);

        if(status == DownloadManager.Status.COMPLETE) {


        }

        // A toast needs both an unfinished prior status and recorded progress; for example, a
        // queued download with no progress yet is cancelled without one.
        if((status == DownloadManager.Status.IN_PROGRESS ||
                status == DownloadManager.Status.IN_QUEUE || status == DownloadManager.Status.INCOMPLETE) && progress != null) {
            Toast toast = Toast.makeText(activity, "Download cancelled", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        // Same immediate and delayed redraw as in onDownloadRequested.
        adapter.notifyItemChanged(position);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        }, 1000);

    }

    @Override
    public void onFinished(int position, String url) {

    }

    @Override
    public void onProgress(String url, int progress) {
        Log.d(TAG,"onItemDownloadProgressChanged url=" + url + "; iProgress=" + progress );
        // The lock is the url String instance, so only calls passing that same object are
        // serialized.
        synchronized (url) {
            try {

                // Stored before any layout lookup, so the value is kept even if the scan below
                // throws.
                MainActivity.downloadProgress.put(url, progress);
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Only visible positions are scanned; with no items both bounds are -1 and the
                // check below skips that pass.
                for(int i=first; i<=last; i++) {
                    if(i != -1) {
                        if(url.equalsIgnoreCase(adapter.getItem(i).getVideoLink())) {
                            // Child views count from the first visible position: first visible 4
                            // and a match at 6 gives child 2.
                            final View view = recyclerView.getChildAt(i- layoutManager.findFirstVisibleItemPosition());

                            if(view != null) {
                                SongAdapter.SongViewHolder holder = (SongAdapter.SongViewHolder)recyclerView.getChildViewHolder(view);
                                // Rebinding the attached holder redraws the row in place at once.
                                adapter.bindViewHolder(holder, i);
                            }
                            else {
                                final int pos = i;
                                // Without an attached child, the redraw is queued on the list.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemChanged(pos);
                                    }
                                });
                            }

                            // Only the first visible matching row is updated.
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusChanged(Downloader.DownloadStatus downloadStatus, String url, String message) {
        try {

            synchronized (url) {
                // Same visible-range scan as onProgress, but the matching row is only marked
                // changed.
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                for(int i=first; i<=last; i++) {
                    if(i != -1) {
                        if(url.equalsIgnoreCase(adapter.getItem(i).getVideoLink())) {
                            Log.d(TAG,"onDownloadStatusChanged notifyItemChanged start i="+i+"; Url="+url+";");
                            adapter.notifyItemChanged(i);
                            Log.d(TAG,"onDownloadStatusChanged notifyItemChanged finish i="+i+"; Url="+url+";");
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"onDownloadStatusChanged Exception e="+e.getMessage());

            // Any exception during the scan falls back to a full refresh posted to the list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
