/*
 * Shows CategoryModelClass items as item_sub_category rows, each with a title and image link
 * chosen by the saved language and an optional new badge. bindCategory fills each row. A tap
 * anywhere on a row sends its adapter position to HomeAct.onCategoryClicked through the stored
 * context, which must be a HomeAct.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.HomeAct;
import com.syvinor.marathinatak.entities.CategoryModelClass;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<CategoryModelClass> categories;
    /**
     * Read on every bind, so a language change takes effect as rows are bound again.
     */
    LanguageSelector languagePrefs;

    public HomeCategoryAdapter(Context context, ArrayList<CategoryModelClass> categories) {
        this.context = context;
        this.categories = categories;
        languagePrefs = new LanguageSelector(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createCategoryViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }


    /**
     * A garbage collection is requested before each inflation, and any exception during inflation
     * is printed and null is returned instead of a holder.
     */
    public HomeCategoryAdapter.CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {

        try {
            try {
                // System.gc is only a request, and the runtime may ignore it.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Inflated against the parent, not attached, so the root view keeps its XML layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);
            return new HomeCategoryAdapter.CategoryViewHolder(v);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return categories != null ? categories.size() : 0;
    }


    public void bindCategory(CategoryViewHolder holder, int position) {

        String link;

        // In Marathi the title and link come from getTitle and getTlink. Otherwise they come from
        // getTitleEnglish and getTlinkEnglish.
        if (languagePrefs.getSavedLanguage().equalsIgnoreCase("Marathi")) {
            holder.titleText.setText(categories.get(position).getTitle());
            link = categories.get(position).getTlink();
        } else {
            holder.titleText.setText(categories.get(position).getTitleEnglish());
            link = categories.get(position).getTlinkEnglish();
        }

        // The image is requested only for a non-null, non-empty link, with the placeholder
        // drawable shown while loading and on error; an empty link leaves the ImageView as it was.
        if (link != null && !link.equals(""))
            Picasso.with(context).load(link).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.thumbImage);

        // The badge shows only for a label equal to true ignoring case; null or any other text
        // hides it with GONE.
        if (categories.get(position).getNewLabel() != null) {
            if (categories.get(position).getNewLabel().equalsIgnoreCase("true"))
                holder.newBadge.setVisibility(View.VISIBLE);
            else
                holder.newBadge.setVisibility(View.GONE);
        } else
            holder.newBadge.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The cast requires every recycled holder to be a CategoryViewHolder; recycleCategory then
        // runs the default recycling.
        recycleCategory((CategoryViewHolder) holder);
    }

    public void recycleCategory(CategoryViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof CategoryViewHolder) {
        }
    }


    /**
     * Holds the title, thumbnail and badge of one row, and the whole row view is the click target.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        ImageView thumbImage, newBadge;

        CategoryViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ximgvwAlbum);
            newBadge = itemView.findViewById(R.id.category_iv_new);
            titleText = itemView.findViewById(R.id.txtvwTitle);

            itemView.setOnClickListener(this);
        }

        /**
         * The context must be a HomeAct, or the cast throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            ((HomeAct) context).onCategoryClicked(getAdapterPosition());
        }
    }
}
