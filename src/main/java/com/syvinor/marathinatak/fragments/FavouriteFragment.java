/*
 * Shows favourite videos from the local database in a two-column grid, filters them from the
 * activity's toolbar search box, and starts or cancels their downloads through the hosting
 * MainActivity. onAttach registers the fragment as the activity's download callback, onViewCreated
 * loads the list once, and each change of the search text swaps in an adapter over the matches.
 * Progress and status callbacks search the visible positions of the current adapter for the row
 * whose link equals the URL, and refresh only that row. Progress values are kept per URL in
 * MainActivity's static downloadProgress map, which onProgress fills and onCancelRequested clears.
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
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.MainActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.rateus.AnalyticsHelper;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.AppUtils;
import unnamed.DownloadListener;
import unnamed.EventListener;
import unnamed.FavouriteAdapter;
import unnamed.DatabaseHelper;
import unnamed.LanguageSelector;
import unnamed.VideoItem;

public class FavouriteFragment extends Fragment implements LanguageSelector.Callback,
        SearchView.OnQueryTextListener, DownloadListener, EventListener {

    public static final String TAG = "FavouriteFragment";
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FavouriteAdapter adapter;
    private Context context;
    /**
     * Bound to VideoItem; it supplies the favourites list and, in filterFavourites, confirms that
     * an item's link is still stored.
     */
    DatabaseHelper favouriteDbHelper;
    /**
     * Full unfiltered list; both filters read it and neither changes it, so clearing the query
     * restores every item.
     */
    ArrayList<VideoItem> favouriteSongs = new ArrayList<>();
    SearchView searchView;
    AppUtils messageHelper;
    AppData songManager;
    /**
     * Set in onAttach; the cast requires the host to be MainActivity, otherwise a
     * ClassCastException is thrown there.
     */
    MainActivity activity;
    Handler handler;

    /**
     * Registering here lets the activity report download progress and status to this fragment from
     * the moment it is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (MainActivity) activity;
        this.activity.setDownloadCallback(this);
    }

    public FavouriteFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_all_songs, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it sets context, which the delayed keyboard runnable
        // reads.
        initViews(view);
        /**
         * Runs command on UI thread to close the keyboard.
         * */
        handler = new Handler();
        // Waits 500 ms, then hides the soft keyboard for this view's window.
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

    private void initViews(View view) {
        // The search box belongs to the activity's toolbar, not this fragment's layout, so it is
        // looked up on the activity, shown, and pointed at this fragment's onQueryTextChange.
        searchView = activity.findViewById(R.id.searchViewToolbar);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(this);
        // context must be set before AppUtils and DatabaseHelper are created from it.
        context = getActivity();
        messageHelper = new AppUtils(context);
        favouriteDbHelper = new DatabaseHelper(context, VideoItem.class);
        // A null or empty result shows the same toast and leaves recyclerView, layoutManager and
        // adapter null; the null checks in onComplete, the filters and the status fallback cover
        // that case.
        favouriteSongs = favouriteDbHelper.getAllVideos();
        if (favouriteSongs != null) {
            if (favouriteSongs.size() > 0) {
                songManager = AppData.getInstance();
                recyclerView = view.findViewById(R.id.rv_songs);
                // Two columns laid out vertically; the manager is kept in a field because the
                // download callbacks ask it for the visible positions.
                layoutManager = new GridLayoutManager(getActivity(), 2);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                // The adapter gets this same list, so its positions match favouriteSongs until a
                // filter replaces it.
                adapter = new FavouriteAdapter(context, favouriteSongs, this, MainActivity.downloadManager);
                recyclerView.setAdapter(adapter);
            } else {
                messageHelper.showToast("Favorite list is empty.");
            }
        } else {
            messageHelper.showToast("Favorite list is empty.");
        }
    }

    /**
     * Keeps items whose Hindi title contains the query, ignoring case, and whose link the database
     * still reports through hasVideo. For query "Ab", a title "abc" matches because both sides are
     * lowercased; an empty query matches every title.
     */
    public void filterFavourites(String query) {
        ArrayList<VideoItem> filteredFavourites = new ArrayList<>();
        for (int i = 0; i <= favouriteSongs.size()-1; i++) {
            if (favouriteSongs.get(i).getTitleHindi().toLowerCase().contains(query.toLowerCase())) {
                if (favouriteDbHelper.hasVideo(favouriteSongs.get(i).getVlink()))
                    filteredFavourites.add(favouriteSongs.get(i));
            }
        }
        // Skipped when the grid was never set up because there were no favourites.
        if (filteredFavourites != null && recyclerView != null) {
            adapter = new FavouriteAdapter(context, filteredFavourites, this, MainActivity.downloadManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Runs on every keystroke; returning false leaves the SearchView's own handling in place.
        filterByAnyField(query);
        return false;
    }

    /**
     * Tests English album, Hindi album, artist, English title and Hindi title in that order; the
     * else-if chain adds an item once even if several fields match. With query "ra", an item whose
     * artist is "Ravi" and title "Raga" is added once, at the artist test. Unlike
     * filterFavourites, it does not check the database.
     */
    private void filterByAnyField(String query) {
        ArrayList<VideoItem> filteredFavourites = new ArrayList<>();
        for (int i = 0; i <= favouriteSongs.size()-1; i++) {
            if (favouriteSongs.get(i).getAlbumEnglish().toLowerCase().contains(query.toLowerCase())) {
                filteredFavourites.add(favouriteSongs.get(i));
            } else if (favouriteSongs.get(i).getAlbumHindi().toLowerCase().contains(query.toLowerCase())) {
                filteredFavourites.add(favouriteSongs.get(i));
            } else if (favouriteSongs.get(i).getArtistName().toLowerCase().contains(query.toLowerCase())) {
                filteredFavourites.add(favouriteSongs.get(i));
            } else if (favouriteSongs.get(i).getTitleEnglish().toLowerCase().contains(query.toLowerCase())) {
                filteredFavourites.add(favouriteSongs.get(i));
            } else if (favouriteSongs.get(i).getTitleHindi().toLowerCase().contains(query.toLowerCase())) {
                filteredFavourites.add(favouriteSongs.get(i));
            }
        }
        // A new adapter is built per query; download callbacks look rows up in the current
        // adapter, whose positions are those shown.
        if (filteredFavourites != null && recyclerView != null) {
            adapter = new FavouriteAdapter(context, filteredFavourites, this, MainActivity.downloadManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onComplete() {
        // adapter is null when the favourites list was empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavouriteChanged(int position, String message) {
        // The message is sent as both action and label of the "Favourite" event before every row
        // is redrawn.
        AnalyticsHelper.getInstance(getActivity()).
                TrackEvent("Favourite", message, message, null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadRequested(final int position, final String url) {
        // Registers again so download callbacks come to this fragment once it starts a download.
        activity.setDownloadCallback(this);

        // position is in the current, possibly filtered, adapter, so the title is read there
        // rather than from favouriteSongs.
        String title = adapter.getItem(position).getTitleHindi();
        AnalyticsHelper.getInstance(getActivity()).TrackEvent("Songs Screen", "Item Download Button Clicked"+url,
                "Item Download Button Clicked - "+title, null);

        activity.startItemDownloading(position, url);

        // The row is redrawn now and again after 1000 ms, so a status set after
        // startItemDownloading returns is also shown.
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
        String title = adapter.getItem(position).getTitleHindi();
        // Removing the entry clears stored progress for the URL; progress is non-null only if
        // onProgress stored a value earlier.
        Integer progress = MainActivity.downloadProgress.remove(url);

        AnalyticsHelper.getInstance(activity).TrackEvent("Songs Screen", "Songs List Cancel Clicked", "Songs List Cancel Clicked - "+title, null);

        // Status is read before cancelDownload(url) is called, so the toast checks the state the download was
        // in before this action.
        DownloadManager.Status status = activity.downloadManager.getDownloadStatus(url);
        activity.downloadManager.cancelDownload(url);

        if(status == DownloadManager.Status.COMPLETE) {


        }

        // The toast needs both an unfinished prior status and recorded progress; a queued download
        // that never reported progress is cancelled without one.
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
        // The lock is the url String object itself, so only calls passing that same instance are
        // serialized against each other.
        synchronized (url) {
            // The put runs before the layout manager is touched, so progress is still recorded
            // when the grid was never set up; any exception after it is printed and dropped.
            try {

            MainActivity.downloadProgress.put(url, progress);
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            // Only visible positions are checked; when the grid has no items both bounds are -1
            // and the check below skips that single pass.
            for(int i=first; i<=last; i++) {
                if(i != -1) {
                    if(url.equalsIgnoreCase(adapter.getItem(i).getVlink())) {
                        // Child views are indexed from the first visible position: with first
                        // visible 4 and a match at 6, child 2 is taken.
                        final View view = recyclerView.getChildAt(i-layoutManager.findFirstVisibleItemPosition());

                        if(view != null) {
                            FavouriteAdapter.FavouriteViewHolder holder = (FavouriteAdapter.FavouriteViewHolder)recyclerView.getChildViewHolder(view);
                            // Rebinding the attached holder redraws the row in place right away.
                            adapter.bindViewHolder(holder, i);
                        }
                        else {
                            final int pos = i;
                            // No child is attached for that position, so the redraw is queued on
                            // the list instead.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(pos);
                                }
                            });
                        }

                        // Only the first visible row with a matching link is updated.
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
        // Any exception falls back to a full refresh posted to the list, if the list was set up.
        try {

            synchronized (url) {
                // Same visible-range scan as onProgress, but the matching row is only marked
                // changed.
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                for(int i=first; i<=last; i++) {
                    if(i != -1) {
                        if(url.equalsIgnoreCase(adapter.getItem(i).getVlink())) {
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

            // The posted full refresh is skipped if the grid was never built.
            if (recyclerView != null) recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }
}
