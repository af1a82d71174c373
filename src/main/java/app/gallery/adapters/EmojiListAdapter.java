package app.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.editor.widget.items.StickerItem;

import com.bumptech.glide.Glide;
import com.cytebex.scholarsphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of StickerItem items read from assets through their path field, with cells sized for five
 * per row. The list starts as the caller's own.
 */
public class EmojiListAdapter extends RecyclerView.Adapter<EmojiListAdapter.EmojiListHolder> {


    private Context context;
    private EmojiClickListener clickListener;
    private List<StickerItem> items = new ArrayList<>();

    public EmojiListAdapter(Activity activity, ArrayList<StickerItem> arrayList) {
        this.context = activity;
        this.items = arrayList;

    }

    public interface EmojiClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(EmojiClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(EmojiListHolder holder, int i) {
        StickerItem sticker = this.items.get(i);
        System.out.println("emoji_path......................" + sticker.path);
        Glide.with(this.context).load(Uri.parse("file:///android_asset/" + sticker.path)).into(holder.imageView);
    }

    @Override
    public EmojiListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EmojiListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_iitem_emojie, viewGroup, false));
    }

    /**
     * Changes the list in place, so the caller's original list changes too. The new items are
     * copied first, so passing that same list keeps its items. notifyDataSetChanged then rebinds
     * every cell.
     */
    public void replaceItems(ArrayList<StickerItem> arrayList) {
        List<StickerItem> newItems = new ArrayList<>(arrayList);
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class EmojiListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        // Square cell size for five items per row
        private final int itemSize = (itemView.getResources().getDisplayMetrics().widthPixels - (itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 4)) / 5;


        /**
         * Field initializers run right after super(view), so itemView is already set when itemSize
         * is computed. Example: a width of 1080 px with 8 px padding gives (1080 - 32) / 5 = 209
         * px, rounded down.
         */
        public EmojiListHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimageview);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Setting the same width and height makes each cell square, whatever the layout file
            // says.
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            this.imageView.setLayoutParams(layoutParams);
            view.setTag(view);
            view.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
