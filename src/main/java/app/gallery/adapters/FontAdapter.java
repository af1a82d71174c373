/*
 * RecyclerView adapter that previews fonts. Each item is a font file path inside the assets
 * folder, and its cell shows the sample text "Abc" in that typeface. Taps go to one optional
 * listener with the adapter position.
 */
package app.gallery.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private final ArrayList<String> items;

    private Activity activity;


    private FontClickListener clickListener;

    /**
     * The activity is kept for its AssetManager; the list is the caller's own, held in a final
     * field.
     */
    public FontAdapter(Activity activity, ArrayList<String> arrayList) {
        this.activity = activity;

        this.items = arrayList;
    }


    public interface FontClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(FontClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int i) {

        holder.textView.setText("Abc");
        // createFromAsset builds a new Typeface on every bind, so an item such as "fonts/a.ttf" is
        // read again each time its cell is rebound; a path that does not exist throws a
        // RuntimeException.
        holder.textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), this.items.get(i)));

    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_rrw_item_text, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;


        public FontHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.pc_ttxt_font_style);
            view.setTag(view);
            view.setOnClickListener(this);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
