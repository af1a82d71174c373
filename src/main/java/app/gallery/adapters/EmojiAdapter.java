/*
 * RecyclerView adapter that loads asset images with Glide into cells of the gpueffect layout. Each
 * load asks for a half-size thumbnail first, a cross-fade and full disk caching, and taps go to
 * one optional listener with the adapter position.
 */
package app.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cytebex.scholarsphoto.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    private Context context;
    private EmojiClickListener clickListener;
    private List<String> items = new ArrayList<>();

    /**
     * Keeps the caller's list itself; items are paths relative to the assets folder.
     */
    public EmojiAdapter(Activity activity, ArrayList<String> arrayList) {
        this.context = activity;
        this.items = arrayList;
    }

    public interface EmojiClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(EmojiClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, int i) {
        String path = items.get(i);
        // Writes every bound path to standard output, once per bind as cells scroll into view.
        System.out.println("emoji_path......................" + path);
        DrawableTypeRequest<String> request = Glide.with(context).load("file:///android_asset/" + path);
        request.thumbnail(0.5f);
        request.crossFade();
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        // into starts the load, so it comes after the thumbnail, cross-fade and cache options.
        request.into(holder.imageView);
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EmojiHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gpueffect, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class EmojiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public EmojiHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimgebackPattern);
            view.setTag(view);
            view.setOnClickListener(this);
            // Both root and image call onClick, so a tap on either is reported.
            imageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Taps are dropped while no listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }
}
