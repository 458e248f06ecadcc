/*
 * Shows AudioModelClass songs as item_songs rows with a title chosen by the saved language, a
 * Picasso thumbnail, a favourite toggle and download controls. bindSong sets the title and
 * thumbnail, then runs bindFavourite, bindExtras and updateDownloadState, and finally sets the new
 * badge. Download state comes from the shared DownloadManager keyed by each song's video link, and
 * progress is read from the static MainActivity.downloadProgress map. Favourites are converted to
 * VideoItem objects and kept in a DatabaseHelper store. Download, cancel and favourite actions go
 * to the EventListener, and taps on the thumbnail or title go to MainActivity.playAudioVideo.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.MainActivity;
import com.syvinor.marathinatak.entities.AudioModelClass;
import com.brabelor.dm.DownloadManager;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Adapter class for displaying list containing title, image, download button, progress icon etc.
 */
public class SongAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference, and this adapter never adds to or removes from it.
     */
    ArrayList<AudioModelClass> songs;
    EventListener listener;
    DownloadManager downloadManager;
    /**
     * Supplies the storage and network checks and the no-internet toast used by the download
     * handler.
     */
    AppUtils settings;
    LanguageSelector languagePrefs;
    /**
     * Favourites are stored as VideoItem objects, and hasVideo tests membership by video link.
     */
    DatabaseHelper favouriteStore;

    /**
     * Creates the adapter for the given songs; download, cancel and favourite actions are reported to the listener.
     *
     * @param context
     * @param songs
     * @param listener
     * @param downloadManager
     */
    public SongAdapter(Context context, ArrayList<AudioModelClass> songs, EventListener listener, DownloadManager downloadManager) {
        // The listener and manager are stored as given. Each adapter also builds its own
        // AppUtils, LanguageSelector and DatabaseHelper from the same context.
        this.context = context;
        this.songs = songs;
        this.listener = listener;
        this.downloadManager = downloadManager;
        settings = new AppUtils(context);
        languagePrefs = new LanguageSelector(context);
        favouriteStore = new DatabaseHelper(context, VideoItem.class);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return songs != null ? songs.size() : 0;
    }

    /** The song shown at this adapter position, which after a search is not its place in the full list. */
    public AudioModelClass getItem(int position) {
        // Positions outside 0..size-1 throw IndexOutOfBoundsException from ArrayList.get.
        return songs.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position;
        // with 50 songs there can be 50 types, and createSongViewHolder ignores the value.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSongViewHolder(viewGroup, viewType);
    }

    /**
     * Inflates a song row and wraps it in a {@link SongViewHolder}.
     *
     * @param parent
     * @param viewType
     * @return
     */
    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its XML layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindSong((SongViewHolder) holder, position);
    }

    /**
     * Binds title, thumbnail, favourite state, download state and the new badge of one row.
     *
     * @param holder   holder to hold default view elements(ImageView, TextViews)
     * @param position position of the item in the list.
     */
    public void bindSong(SongViewHolder holder, final int position) {

        // Marathi, in any letter case, selects the Hindi title, and every other saved language
        // selects the English one; getSavedLanguage must not return null.
        if (languagePrefs.getSavedLanguage().equalsIgnoreCase("Marathi"))
            holder.titleText.setText(songs.get(position).getHindiTitle());
        else
            holder.titleText.setText(songs.get(position).getEngTitle());

        // A thumbnail is requested only for a non-null, non-empty title link; otherwise the
        // ImageView is left as it was.
        if (songs.get(position).getTitleLink() != null && !songs.get(position).getTitleLink().equalsIgnoreCase("")) {
            Picasso.with(context).load(songs.get(position).getTitleLink()).error(R.drawable.ic_default_launcher).placeholder(R.drawable.ic_default_launcher).into(holder.thumbImage);
        }

        // The favourite icon, the extras and the download views are bound in this order, each with
        // its click handlers.
        bindFavourite(holder, position);
        bindExtras(holder, position);
        updateDownloadState(holder, position);

        // The badge shows only for a label equal to true ignoring case; null or any other text
        // hides it with GONE.
        if (songs.get(position).getNewLabel() != null) {
            if (songs.get(position).getNewLabel().equalsIgnoreCase("true"))
                holder.newBadge.setVisibility(View.VISIBLE);
            else
                holder.newBadge.setVisibility(View.GONE);
        } else
            holder.newBadge.setVisibility(View.GONE);
    }


    /**
     * Depending on downloadManager state {@code COMPLETE}, {@code INCOMPLETE},{@code IN_QUEUE} or {@code IN_PROGRESS} visibility of download
     * and progress change is set.
     *
     * @param holder
     * @param position
     */
    private void updateDownloadState(SongViewHolder holder, final int position) {
        // The video link is the key for both the DownloadManager status and the progress map.
        String songLink = songs.get(position).getVideoLink();

        DownloadManager.Status status = downloadManager.getDownloadStatus(songLink);

        // Each status is tested in its own if, so a status outside these four leaves the views as
        // this holder last had them.
        if (status == DownloadManager.Status.COMPLETE) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
        }

        if (status == DownloadManager.Status.INCOMPLETE) {
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        // Unlike INCOMPLETE, a queued song leaves the progress bar's visibility and value as they
        // were.
        if (status == DownloadManager.Status.IN_QUEUE) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
        }

        if (status == DownloadManager.Status.IN_PROGRESS) {
            holder.downloadButton.setVisibility(View.INVISIBLE);

            // A progress of 0 to 99 shows the bar at that value, e.g. 60 fills it to 60; 100, a
            // negative value or a missing entry hides the bar and resets it to 0.
            if (MainActivity.downloadProgress.containsKey(songLink)) {
                int progress = MainActivity.downloadProgress.get(songLink);

                if (progress >= 0 && progress < 100) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.progressBar.setProgress(0);
                }

                holder.downloadButton.setVisibility(View.INVISIBLE);
            } else {

                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.setProgress(0);
            }

            // Cancel stays visible for a running download, whatever the progress entry holds.
            holder.cancelButton.setVisibility(View.VISIBLE);
        }

        // Rebound on every bind, the handler captures the position of this bind.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: storage, then the queue limit, then the network; the
                // listener is asked to download only when all three pass.
                if (!settings.hasStorage()) {
                    Toast t = Toast.makeText(context, AppConstants.noSdCardMessage, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } else {

                    // The request is refused once the queue holds maxDownloads entries, e.g. with
                    // a limit of 2 and 2 queued, the tap shows the limit toast and keeps the
                    // button visible.
                    if (downloadManager.getDownloadQueue().size() < MainActivity.maxDownloads) {

                        if (settings.isNetworkAvailable()) {
                            // The button is hidden at once, and the download itself is left to the
                            // listener.
                            holder.downloadButton.setVisibility(View.INVISIBLE);

                            listener.onDownloadRequested(position, songs.get(position).getVideoLink());
                        } else {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            if (settings != null) {
                                settings.showToast(AppConstants.noInternetShortMessage);
                            }
                        }
                    } else {
                        Toast t = Toast.makeText(context, "We cannot add more than " + MainActivity.maxDownloads + " files for downloading.", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button hides first, then the listener gets the bind-time position and
                // video link.
                holder.cancelButton.setVisibility(View.INVISIBLE);
                listener.onCancelRequested(position, songs.get(position).getVideoLink());
            }
        });
    }

    /**
     * Extra view binding for a row. It is empty.
     *
     * @param holder   holder containing item views
     * @param position item position in the list
     */
    private void bindExtras(SongViewHolder holder, int position) {
    }

    /**
     * Shares the given story title together with the app link.
     *
     * @param story
     */
    private void shareStory(String story) {
        // appName and shareTitle read the same string resource.
        String appName = context.getResources().getString(com.brabelor.rateus.R.string.app_name);
        String shareTitle = context.getResources().getString(com.brabelor.rateus.R.string.app_name);
        String clientName = context.getResources().getString(R.string.client_name);
        String bitlyLink = context.getResources().getString(R.string.bitly_link);
        // The body quotes the story title and puts the client name and bitly link on the following
        // lines.
        String shareBody = "Watch this '" + story + "' Story from " + appName + ".\n" + "Now you can also watch, download the app by " + clientName + " at \n" + bitlyLink;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        sharingIntent.setType("text/plain");
        // createChooser asks the user to pick the receiving app each time.
        context.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    /**
     * Shares a fixed plain-text invitation naming the app, with the bitly link appended.
     */
    private void shareApp() {
        String shareTitle = context.getResources().getString(com.brabelor.rateus.R.string.app_name);
        String appName = context.getResources().getString(com.brabelor.rateus.R.string.app_name);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out this cool app '" + appName + "' available free on Google Play Store\n " + context.getString(R.string.bitly_link));
        sharingIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }


    /**
     * Holds the views of one song row; a click on the thumbnail or title plays the item.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView subtitleText, titleText;
        ProgressBar progressBar;
        ImageView thumbImage, newBadge, downloadButton, cancelButton, favButton;

        public SongViewHolder(final View itemView) {
            super(itemView);

            downloadButton = itemView.findViewById(R.id.item_iv_download);
            newBadge = itemView.findViewById(R.id.item_iv_new);
            cancelButton = itemView.findViewById(R.id.item_iv_download_cancel);
            favButton = itemView.findViewById(R.id.item_iv_fav);
            thumbImage = itemView.findViewById(R.id.item_iv_thumb);
            titleText = itemView.findViewById(R.id.item_tv_title);
            progressBar = itemView.findViewById(R.id.item_pb_progress);

            // Only the thumbnail and title route to onClick; the other buttons get their handlers
            // during bind.
            thumbImage.setOnClickListener(this);
            titleText.setOnClickListener(this);
        }

        /**
         * The context must be a MainActivity; the current position, the Hindi title and the whole
         * song list are passed to playAudioVideo.
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) during layout changes; such a tap is ignored.
            if ((v == thumbImage || v == titleText) && getAdapterPosition() != RecyclerView.NO_POSITION)
                ((MainActivity) context).playAudioVideo(getAdapterPosition(), songs.get(getAdapterPosition()).getHindiTitle(), songs);

        }
    }


    /**
     * Handling the fav button.
     */
    public void bindFavourite(SongViewHolder holder, final int position) {

        // The icon shows whether the store already holds this video link.
        if (favouriteStore.hasVideo(songs.get(position).getVideoLink())) {
            holder.favButton.setImageResource(R.drawable.fav_sel);
        } else {
            holder.favButton.setImageResource(R.drawable.fav);
        }

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A VideoItem is built from the current song so the store can add or delete
                // it, including the new label.
                VideoItem favourite = new VideoItem();

                favourite.setId(songs.get(position).getId());
                favourite.setAlbumHindi(songs.get(position).getAlbumHin());
                favourite.setAlbumEnglish(songs.get(position).getAlbumEng());
                favourite.setTitleHindi(songs.get(position).getHindiTitle());
                favourite.setTitleEnglish(songs.get(position).getEngTitle());
                favourite.setVlink(songs.get(position).getVideoLink());
                favourite.setTlink(songs.get(position).getTitleLink());
                favourite.setArtistName(songs.get(position).getArtist());
                favourite.setNew(songs.get(position).getNewLabel());

                // The store is queried again at click time, so the toggle follows the database
                // rather than the icon.
                if (favouriteStore.hasVideo(songs.get(position).getVideoLink())) {

                    Toast.makeText(context, "Video removed from favourite", Toast.LENGTH_SHORT).show();

                    // The listener is told before the delete, and the song stays in this list.
                    listener.onFavouriteChanged(position, "Favourite Removed : " + songs.get(position).getHindiTitle());

                    try {
                        // On SQLException the trace is printed and nothing else happens.
                        favouriteStore.deleteVideo(favourite);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(context, "Video added to favourite", Toast.LENGTH_SHORT).show();

                    listener.onFavouriteChanged(position, "Favourite Added : " + songs.get(position).getHindiTitle());

                    // The icon turns selected before the item is stored.
                    holder.favButton.setImageResource(R.drawable.fav_sel);

                    favouriteStore.addVideo(favourite);
                }
            }
        });
    }
}
