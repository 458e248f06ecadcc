/*
 * Shows saved favourite VideoItems as item_songs rows with a title chosen by the saved language, a
 * Picasso thumbnail, a favourite toggle and download controls. onBindViewHolder calls bindSong,
 * which runs bindFavourite, sets the title and thumbnail, then runs bindExtras,
 * updateDownloadState and the new badge. Download state comes from the shared DownloadManager
 * keyed by each item's vlink, and progress is read from the static MainActivity.downloadProgress
 * map. Download, cancel and favourite actions go to the EventListener, while taps on the thumbnail
 * or title go to MainActivity.playFavouriteVideo, so the context must be a MainActivity.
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
import com.brabelor.dm.DownloadManager;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Adapter for the list of favourite items.
 */
public class FavouriteAdapter extends RecyclerView.Adapter{

    Context context;
    DownloadManager downloadManager;
    /**
     * Supplies the storage and network checks and the no-internet toast used by the download click
     * handler.
     */
    AppUtils settings;
    EventListener listener;
    ArrayList<VideoItem> favourites;
    LanguageSelector languagePrefs;
    /**
     * Store of favourite VideoItem rows; hasVideo tests membership by vlink.
     */
    DatabaseHelper favouriteStore;

    /**
     * The list is kept by reference, so removing a favourite in bindFavourite also changes the
     * caller's list.
     */
    public FavouriteAdapter(Context context, ArrayList<VideoItem> favourites, EventListener listener, DownloadManager downloadManager) {
        this.context = context;
        this.favourites = favourites;
        this.listener = listener;
        this.downloadManager = downloadManager;
        settings = new AppUtils(context);
        languagePrefs = new LanguageSelector(context);
        favouriteStore = new DatabaseHelper(context, VideoItem.class);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is not used, and every row uses the item_songs layout.
        return createFavouriteViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindSong((FavouriteViewHolder) holder, position);
    }


    public FavouriteAdapter.FavouriteViewHolder createFavouriteViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its XML layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false);
        return new FavouriteAdapter.FavouriteViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return favourites != null ? favourites.size() : 0;
    }

    /** The favourite shown at this adapter position, which after a search is not its place in the full list. */
    public VideoItem getItem(int position) {
        // Positions outside 0..size-1 throw IndexOutOfBoundsException from ArrayList.get.
        return favourites.get(position);
    }


    /**
     * Binds favourite state, title, thumbnail, download state and the new badge of one row.
     *
     * @param viewHolder
     * @param position
     */
    public void bindSong(FavouriteAdapter.FavouriteViewHolder viewHolder, final int position) {

        // The favourite icon and its click handler are set before the other views.
        bindFavourite(viewHolder, position);

        // A saved language of Marathi, in any letter case, selects the Hindi title, and every
        // other value selects the English title; getSavedLanguage must not return null here.
        if (languagePrefs.getSavedLanguage().equalsIgnoreCase("Marathi"))
            viewHolder.titleText.setText(favourites.get(position).getTitleHindi());
        else
            viewHolder.titleText.setText(favourites.get(position).getTitleEnglish());


        // A thumbnail is requested only for a non-null, non-empty tlink, with the launcher icon as
        // placeholder and error image; otherwise the ImageView is left as it was.
        if (favourites.get(position).getTlink() != null && !favourites.get(position).getTlink().equalsIgnoreCase(""))
            Picasso.with(context).load(favourites.get(position).getTlink()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.thumbImage);

        bindExtras(viewHolder, position);

        // Download views and their click handlers are set after the extras, again on every bind.
        updateDownloadState(viewHolder, position);

        // The badge shows only when the new flag equals true ignoring case, so TRUE shows it,
        // while null, false or any other text hides it with GONE.
        if (favourites.get(position).getNew() != null) {
            if (favourites.get(position).getNew().equalsIgnoreCase("true"))
                viewHolder.newBadge.setVisibility(View.VISIBLE);
            else
                viewHolder.newBadge.setVisibility(View.GONE);
        } else
            viewHolder.newBadge.setVisibility(View.GONE);

    }


    /**
     * Depending on downloadManager state {@code COMPLETE}, {@code INCOMPLETE},{@code IN_QUEUE} or {@code IN_PROGRESS} visibility of download
     * and progress change is set.
     *
     * @param holder
     * @param position
     */
    private void updateDownloadState(FavouriteViewHolder holder, final int position) {
        // The vlink is the key for both the DownloadManager status and the progress map.
        String songLink = favourites.get(position).getVlink();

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

        // A queued item shows only the cancel button, with the bar hidden and reset to 0.
        if (status == DownloadManager.Status.IN_QUEUE) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
            holder.downloadButton.setVisibility(View.INVISIBLE);
        }

        if (status == DownloadManager.Status.IN_PROGRESS) {
            holder.downloadButton.setVisibility(View.INVISIBLE);

            // A progress of 0 to 99 shows the bar at that value, e.g. 45 fills it to 45; 100, a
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

        // The handler captures the position from this bind and is replaced each time the row is
        // bound again.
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
                    // a limit of 3 and 3 queued, a fourth tap shows the limit toast and keeps the
                    // button visible.
                    if (downloadManager.getDownloadQueue().size() < MainActivity.maxDownloads) {

                        if (settings.isNetworkAvailable()) {
                            // The button is hidden at once, and starting the download is left to
                            // the listener.
                            holder.downloadButton.setVisibility(View.INVISIBLE);

                            listener.onDownloadRequested(position, favourites.get(position).getVlink());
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
                // The cancel button hides before the listener is told, using the bind-time
                // position and vlink.
                holder.cancelButton.setVisibility(View.INVISIBLE);

                listener.onCancelRequested(position, favourites.get(position).getVlink());
            }
        });
    }

    /**
     * Extra view binding for a row. It is empty.
     *
     * @param viewHolder
     * @param position
     */
    private void bindExtras(FavouriteAdapter.FavouriteViewHolder viewHolder, int position) {
    }


    /**
     * Builds a plain-text share message from the song title, the youtube prefix joined to ytLink,
     * the app name and the bitly link, then opens a share chooser.
     */
    private void shareSong(String songTitle, String ytLink) {
        String youtubePrefix = context.getResources().getString(R.string.youtube);
        String appName = context.getResources().getString(com.brabelor.rateus.R.string.app_name);
        String bitlyLink = context.getResources().getString(R.string.bitly_link);
        String link = youtubePrefix + ytLink;
        String shareBody = "I am listening to '" + songTitle + "' (" + link + ") song from " + appName + ".\n" + "Now you can also listen, download the app at " + bitlyLink;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(com.brabelor.rateus.R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(com.brabelor.rateus.R.string.app_name));
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }


    /**
     * Holds the views of one favourite row; a click on the thumbnail or title plays the item.
     */
    public class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ProgressBar progressBar;
        ImageView thumbImage, placeholderImage, downloadButton, cancelButton, favButton, extraImage, newBadge;
        TextView extraText;

        public FavouriteViewHolder(final View itemView) {
            super(itemView);

            // Views are looked up by id in the item_songs layout.
            downloadButton = itemView.findViewById(R.id.item_iv_download);
            favButton = itemView.findViewById(R.id.item_iv_fav);
            thumbImage = itemView.findViewById(R.id.item_iv_thumb);
            titleText = itemView.findViewById(R.id.item_tv_title);
            cancelButton = itemView.findViewById(R.id.item_iv_download_cancel);
            progressBar = itemView.findViewById(R.id.item_pb_progress);
            newBadge = itemView.findViewById(R.id.item_iv_new);

            // Only the thumbnail and title route to onClick; the favourite, download and cancel
            // buttons get their own handlers during bind.
            thumbImage.setOnClickListener(this);
            titleText.setOnClickListener(this);

        }

        /**
         * The current adapter position, the Hindi title and the whole list go to
         * MainActivity.playFavouriteVideo.
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the row is pending layout; such a tap is ignored.
            if ((v == thumbImage || v == titleText) && getAdapterPosition() != RecyclerView.NO_POSITION)
                ((MainActivity) context).playFavouriteVideo(getAdapterPosition(), favourites.get(getAdapterPosition()).getTitleHindi(), favourites);
        }
    }

    /**
     * Handling the fav button.
     */
    public void bindFavourite(FavouriteAdapter.FavouriteViewHolder holder, final int position) {

        // The icon shows whether the store already holds this vlink.
        if (favouriteStore.hasVideo(favourites.get(position).getVlink())) {
            holder.favButton.setImageResource(R.drawable.fav_sel);
        } else {
            holder.favButton.setImageResource(R.drawable.fav);
        }

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh VideoItem copies the row's id, albums, titles, vlink, tlink and artist
                // for the store to add or delete; the new flag is not copied.
                VideoItem favourite = new VideoItem();

                favourite.setId(favourites.get(position).getId());
                favourite.setAlbumHindi(favourites.get(position).getAlbumHindi());
                favourite.setAlbumEnglish(favourites.get(position).getAlbumEnglish());
                favourite.setTitleHindi(favourites.get(position).getTitleHindi());
                favourite.setTitleEnglish(favourites.get(position).getTitleEnglish());
                favourite.setVlink(favourites.get(position).getVlink());
                favourite.setTlink(favourites.get(position).getTlink());
                favourite.setArtistName(favourites.get(position).getArtistName());

                // The store is queried again at click time, so the toggle follows the database
                // rather than the icon.
                if (favouriteStore.hasVideo(favourites.get(position).getVlink())) {

                    Toast.makeText(context, "Video removed from favourite", Toast.LENGTH_SHORT).show();

                    // The listener is told of the removal before the delete, with the position as
                    // it was at bind time.
                    listener.onFavouriteChanged(position, "Favourite Removed : " + favourites.get(position).getTitleHindi());

                    try {
                        // The row leaves the list only if the delete succeeds; on SQLException the
                        // trace is printed and the list is unchanged.
                        favouriteStore.deleteVideo(favourite);
                        favourites.remove(position);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(context, "Video added to favourite", Toast.LENGTH_SHORT).show();

                    listener.onFavouriteChanged(position, "Favourite Added : " + favourites.get(position).getTitleHindi());

                    // The icon switches to selected before the item is stored.
                    holder.favButton.setImageResource(R.drawable.fav_sel);

                    favouriteStore.addVideo(favourite);
                }
            }
        });
    }


}
