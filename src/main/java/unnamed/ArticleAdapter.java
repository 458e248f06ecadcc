/*
 * Lists TextClass items as rows of the text_item layout, each showing only the item's title. A tap
 * anywhere on a row passes that row's adapter position to ArticleActivity.openLyrics through the
 * stored context.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.ArticleActivity;
import com.syvinor.marathinatak.entities.TextClass;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<TextClass> texts;
    Context context;

    public ArticleAdapter(Context context, ArrayList<TextClass> texts) {
        this.texts = texts;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a recycled holder is reused
        // only at the same position; onCreateViewHolder ignores the value.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null root, the XML layout params of the row's root view are not applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_item, null);
        return new TextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TextViewHolder holder = (TextViewHolder) viewHolder;

        holder.nameText.setText(texts.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return texts != null ? texts.size() : 0;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;

        public TextViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_tv_name);

            view.setOnClickListener(this);
        }

        /**
         * The context must be an ArticleActivity, or the cast throws ClassCastException.
         */
        @Override
        public void onClick(View view) {
            ((ArticleActivity) context).openLyrics(getAdapterPosition());
        }
    }


}
