/*
 * RecyclerView adapter that loads outline images from the assets folder into cells of the
 * spe_iitem_outline layout. Each request asks Glide for a half-size thumbnail, a cross-fade and
 * disk caching of all versions, and taps go to one optional listener.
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

public class OutlineAdapter extends RecyclerView.Adapter<OutlineAdapter.OutlineHolder> {
    
    private Context context;
    private OutlineClickListener clickListener;
    private List<String> items = new ArrayList<>();
    
    /**
     * Holds the caller's list itself; items are paths relative to the assets folder.
     */
    public OutlineAdapter(Activity activity, ArrayList<String> arrayList) {
        this.context = activity;
        items = arrayList;

    }


    public interface OutlineClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(OutlineClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(OutlineHolder holder, int i) {
        String path = this.items.get(i);
        // Prints each bound path to standard output.
        System.out.println("emoji_path......................" + path);
        DrawableTypeRequest<String> request = Glide.with(this.context).load("file:///android_asset/" + path);
        // thumbnail(0.5f) shows a copy at half the target size first, while the full image loads.
        request.thumbnail(0.5f);
        request.crossFade();
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        // into starts the load, so it follows the option calls.
        request.into(holder.imageView);
    }

    @Override
    public OutlineHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new OutlineHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_iitem_outline, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class OutlineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public OutlineHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimgebackPattern);
            view.setTag(view);
            view.setOnClickListener(this);
            imageView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
