/*
 * Shows CategoryModelClass items as item_category rows with an image, a title chosen by the saved
 * language and an optional new badge. bindSubCategory fills each row. A tap anywhere on a row
 * sends its adapter position to SubCategoryAct.onSubCategorySelected through the stored context,
 * which must be a SubCategoryAct.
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
import com.syvinor.marathinatak.activities.SubCategoryAct;
import com.syvinor.marathinatak.entities.CategoryModelClass;

import java.util.ArrayList;

/**
 * Adapter class for displaying category items in {@code SubCategoryAct}.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<CategoryModelClass> categories;
    /**
     * Read on every bind, so a language change takes effect as rows are bound again.
     */
    LanguageSelector languagePrefs;

    /**
     * Parameterised constructor for creating object of this class.
     *
     * @param context
     * @param categories
     */
    public SubCategoryAdapter(Context context, ArrayList<CategoryModelClass> categories) {
        this.context = context;
        this.categories = categories;
        languagePrefs = new LanguageSelector(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSubCategoryViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindSubCategory((SubCategoryAdapter.SubCategoryViewHolder) holder, position);
    }


    public SubCategoryViewHolder createSubCategoryViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the XML layout params of the row's root view are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, null);
        return new SubCategoryAdapter.SubCategoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return categories != null ? categories.size() : 0;
    }


    public void bindSubCategory(SubCategoryViewHolder holder, int position) {

        // The image link always comes from getTlink, whatever the language, and only the title
        // depends on the language.
        String link = categories.get(position).getTlink();

        // The image only loads for a non-empty link. Otherwise a recycled row drops its previous
        // image and request and shows the placeholder.
        if (link != null && !link.equals(""))
            Picasso.with(context).load(link).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.thumbImage);
        else {
            Picasso.with(context).cancelRequest(holder.thumbImage);
            holder.thumbImage.setImageResource(R.mipmap.ic_launcher);
        }

        // Marathi, in any letter case, selects getTitle, and every other saved language selects
        // getTitleEnglish; getSavedLanguage must not return null.
        if (languagePrefs.getSavedLanguage().equalsIgnoreCase("Marathi"))
            holder.titleText.setText(categories.get(position).getTitle());
        else
            holder.titleText.setText(categories.get(position).getTitleEnglish());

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


    /**
     * Holds the title, thumbnail and badge of one row, and the whole row view is the click target.
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        ImageView thumbImage,newBadge;

        SubCategoryViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ximgvwAlbum);
            newBadge = itemView.findViewById(R.id.category_iv_new);
            titleText = itemView.findViewById(R.id.txtvwTitle);

            itemView.setOnClickListener(this);
        }

        /**
         * The context must be a SubCategoryAct, or the cast throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            ((SubCategoryAct) context).onSubCategorySelected(getAdapterPosition());
        }
    }

}
