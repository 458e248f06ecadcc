/*
 * Lists every song from AppData in a two-column grid, filters it live from the toolbar search box
 * and drives per-row downloads through MainActivity. SongAdapter receives this fragment as its
 * listener. Of the EventListener callbacks, onDownloadRequested starts a download, onCancelRequested cancels
 * one, and onFavouriteChanged logs an event. Progress and status events arrive through DownloadListener: the
 * fragment records progress in MainActivity.downloadProgress keyed by URL and refreshes the visible
 * row whose video link matches. Each search swaps in an adapter built on a filtered copy, while
 * songs keeps the full list.
 */
package com.syvinor.marathinatak.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import unnamed.LanguageSelector;
import unnamed.SongAdapter;

public class AllSongsFragment extends Fragment implements LanguageSelector.Callback, SearchView.OnQueryTextListener, DownloadListener, EventListener {

    public static final String TAG = "AllSongsFragment";
    MainActivity activity;
    String pendingUrl;
    Handler handler;
    private RecyclerView songsRecycler;
    private GridLayoutManager layoutManager;
    private SongAdapter songsAdapter;
    private Context context;
    SearchView toolbarSearchView;
    private MenuItem menuItem;
    private SearchView searchView;
    AppData dataManager;

    LanguageSelector languageSelector;

    ArrayList<AudioModelClass> songs = new ArrayList<AudioModelClass>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        // Registers this fragment with MainActivity as the download callback as soon as it is
        // attached, before any view exists.
        this.activity.setDownloadCallback(this);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_songs, container, false);

        // Without this, the options-menu callbacks are not delivered to the fragment.
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        languageSelector= new LanguageSelector(getActivity());
        dataManager = AppData.getInstance();
        // songs must be loaded before initViews, which hands this list to the first adapter.
        songs = AppData.getAudioList();
        initViews(view);

        handler = new Handler();
        // Hides the soft keyboard half a second after the view appears. context is set in
        // initViews, which runs before this posted task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);


    }

    /**
     * Returns the songs whose category equals the given one ignoring case, so "Drama" matches "drama". It
     * re-reads AppData's list on every comparison and never modifies it.
     */
    private ArrayList<AudioModelClass> filterByCategory(String category) {
        ArrayList<AudioModelClass> catSongs = new ArrayList<AudioModelClass>();
        for (int i = 0; i < dataManager.getAudioList().size(); i++) {
            if (dataManager.getAudioList().get(i).getCategory().equalsIgnoreCase(category)) {
                catSongs.add(dataManager.getAudioList().get(i));
            }
        }
        return catSongs;
    }

    private void initViews(View view) {
        context = getActivity();
        // The search box belongs to the activity's toolbar, not to this layout, so it is looked up
        // on the activity, made visible and pointed at this fragment's query callbacks.
        toolbarSearchView = activity.findViewById(R.id.searchViewToolbar);
        toolbarSearchView.setVisibility(View.VISIBLE);
        toolbarSearchView.setOnQueryTextListener(this);
        songsRecycler = view.findViewById(R.id.rv_songs);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip a full
        // relayout on updates.
        songsRecycler.setHasFixedSize(true);
        songsRecycler.setLayoutManager(layoutManager);
        songsAdapter = new SongAdapter(context, songs, this, MainActivity.downloadManager);
        songsRecycler.setAdapter(songsAdapter);
    }

    /**
     * Matches a case-insensitive substring of the Hindi title only. Empty text matches every song,
     * because every string contains "". The result is shown by swapping in a new adapter rather
     * than by updating the old one.
     */
    public void filterByHindiTitle(String text) {
        ArrayList<AudioModelClass> filteredSongs = new ArrayList<AudioModelClass>();
        for (int i = 0; i <= songs.size() - 1; i++) {

            if (songs.get(i).getHindiTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }
        }
        if (filteredSongs != null) {
            songsAdapter = new SongAdapter(context, filteredSongs, this, MainActivity.downloadManager);
            songsRecycler.setAdapter(songsAdapter);
        }
    }

    @Override
    public void onFavouriteChanged(int position, String message) {
        // Logs the message as both the action and the label of the event, then redraws every row.
        AnalyticsHelper.getInstance(getActivity()).TrackEvent("Favourite", message, message, null);
        songsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadRequested(final int position, String url) {

        // Re-registers as the callback before starting, so events for this download reach this
        // fragment even if another screen had taken the callback over.
        activity.setDownloadCallback(this);
        String hindiTitle= songsAdapter.getItem(position).getHindiTitle();
        AnalyticsHelper.getInstance(getActivity()).TrackEvent("Songs Screen", "Item Download Button Clicked"+url,
                "Item Download Button Clicked - "+hindiTitle , null);

        activity.startItemDownloading(position, url);
        // The row is refreshed now and again one second later, so a state change that lands
        // shortly after the start is also drawn.
        songsAdapter.notifyItemChanged(position);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                songsAdapter.notifyItemChanged(position);
            }
        }, 1000);
    }

    @Override
    public void onCancelRequested(final int position, String url) {
        String hindiTitle= songsAdapter.getItem(position).getHindiTitle();
        // Removing the URL's progress entry both clears it and shows whether the download ever
        // reported progress; a null result suppresses the toast below.
        Integer progress = MainActivity.downloadProgress.remove(url);

        AnalyticsHelper.getInstance(activity).TrackEvent("Songs Screen", "Songs List Cancel Clicked",
                "Songs List Cancel Clicked - "+hindiTitle,null);


        // Status is read before cancelDownload, so the check below sees the state the download was
        // in rather than the state after cancelling.
        DownloadManager.Status status = MainActivity.downloadManager.getDownloadStatus(url);
        MainActivity.downloadManager.cancelDownload(url);
        if (status == DownloadManager.Status.COMPLETE) {
        }
        // The toast appears only when the download was running, queued or incomplete and had also
        // reported progress.
        if (status == DownloadManager.Status.IN_PROGRESS || status == DownloadManager.Status.IN_QUEUE
                || status == DownloadManager.Status.INCOMPLETE) {

            if (progress != null) {
                final Toast t = Toast.makeText(activity, "Download cancelled", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        }
        songsAdapter.notifyItemChanged(position);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                songsAdapter.notifyItemChanged(position);
            }
        }, 1000);
    }

    @Override
    public void onFinished(int position, String url) {
    }

    @Override
    public void onProgress(String url, int progress) {
        Log.d(TAG, "onItemDownloadProgressChanged url=" + url + "; iProgress=" + progress);
        synchronized (url) {
            try {
                // Records the latest progress for this URL; onCancelRequested later removes the entry.
                MainActivity.downloadProgress.put(url, progress);

                int firstVis = layoutManager.findFirstVisibleItemPosition();
                int lastVis = layoutManager.findLastVisibleItemPosition();
                // Scans only the visible positions. findFirstVisibleItemPosition returns -1 when
                // nothing is shown, and that index is skipped.
                for (int i = firstVis; i <= lastVis; ++i) {
                    if (i == -1) {
                        continue;
                    }
                    if (url.equalsIgnoreCase(songsAdapter.getItem(i).getVideoLink())) {
                        // Child views are indexed from the first visible item: with position 4
                        // first visible and a match at 6, the view is child 2.
                        View view = songsRecycler.getChildAt(i - layoutManager.findFirstVisibleItemPosition());
                        if (view != null) {
                            SongAdapter.SongViewHolder holder = (SongAdapter.SongViewHolder) songsRecycler
                                    .getChildViewHolder(view);

                            // Rebinds the existing holder directly, updating the row at once
                            // instead of waiting for a layout pass.
                            songsAdapter.bindViewHolder(holder, i);
                        } else {
                            final int position = i;
                            songsRecycler.post(new Runnable() {

                                @Override
                                public void run() {
                                    songsAdapter.notifyItemChanged(position);
                                }
                            });
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                // Exceptions are printed and the event is dropped; the progress stored above stays
                // if the put already succeeded.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusChanged(Downloader.DownloadStatus downloadStatus, String url, String message) {
        try {
            synchronized (url) {
                int firstVis = layoutManager.findFirstVisibleItemPosition();
                int lastVis = layoutManager.findLastVisibleItemPosition();

                for (int i = firstVis; i <= lastVis; ++i) {
                    if (i == -1) {
                        continue;
                    }
                    // Refreshes only the first visible row whose video link matches the URL,
                    // ignoring case.
                    if (url.equalsIgnoreCase(songsAdapter.getItem(i).getVideoLink())) {
                        Log.d(TAG, "onDownloadStatusChanged notifyItemChanged start i=" + i + "; Url=" + url + ";");
                        songsAdapter.notifyItemChanged(i);
                        Log.d(TAG, "onDownloadStatusChanged notifyItemChanged finish i=" + i + "; Url=" + url + ";");
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "onDownloadStatusChanged Exception e=" + ex.getMessage());

            // If the targeted refresh throws, the whole list is redrawn from the RecyclerView's
            // message queue instead.
            songsRecycler.post(new Runnable() {

                @Override
                public void run() {
                    songsAdapter.notifyDataSetChanged();
                }
            });
        }

    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A song is kept if the text appears, ignoring case, in its English or Hindi album, artist,
     * English title or Hindi title. The else-if chain adds it once even when several fields match:
     * for "raj", a song with artist "Raj" and title "Rajani" is added a single time. Each getter
     * result is lowercased directly, so none of these fields may be null.
     */
    public void filterAllFields(String text) {
        ArrayList<AudioModelClass> filteredSongs = new ArrayList<AudioModelClass>();
        for (int i = 0; i <= songs.size() - 1; i++) {

            if (songs.get(i).getAlbumEng().toLowerCase().contains(text.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }
            else if (songs.get(i).getAlbumHin().toLowerCase().contains(text.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }
            else if (songs.get(i).getArtist().toLowerCase().contains(text.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }
            else if (songs.get(i).getEngTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }
            else if (songs.get(i).getHindiTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredSongs.add(songs.get(i));
            }


        }
        if (filteredSongs != null) {
            songsAdapter = new SongAdapter(context, filteredSongs, this, MainActivity.downloadManager);
            songsRecycler.setAdapter(songsAdapter);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already ran as the
        // text changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterAllFields(newText);
        return false;
    }

    @Override
    public void onComplete() {
        songsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            releaseViewTree(rootView);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Requests a garbage collection after the views are released; the runtime may ignore the
        // request.
        System.gc();
    }

    /**
     * Walks the view tree depth first and detaches each background drawable's callback, so the
     * drawable no longer refers to its view.
     */
    private void releaseViewTree(View root) {
        try {


            if (root.getBackground() != null)
                root.getBackground().setCallback(null);

            if (root instanceof ViewGroup) {
                // Children are visited before removeAllViews; in the reverse order getChildCount
                // would already be zero and the children would be skipped.
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i)
                    releaseViewTree(((ViewGroup) root).getChildAt(i));

                ((ViewGroup) root).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
