/*
 * RecyclerView adapter that shows file-system images three to a row in square cells, loading each
 * one with Glide from a file URI. Taps on a cell or its image go to one optional listener with the
 * adapter position.
 */
package app.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cytebex.scholarsphoto.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private Context context;
    private AlbumClickListener clickListener;
    private List<String> items = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show once the
     * adapter is notified.
     */
    public AlbumAdapter(Activity activity, ArrayList<String> arrayList) {
        context = activity;
        items = arrayList;

    }

    public interface  AlbumClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(AlbumClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int i) {
        Glide.with(context).load(Uri.parse("file:///" + items.get(i))).into(holder.imageView);
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AlbumHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_itm_albm, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        // Square cell size for three items per row
        private final int itemSize = ((itemView.getResources().getDisplayMetrics().widthPixels - (itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 4)) / 3);


        public AlbumHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimageview);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Fixes the image to itemSize on both sides; with a 1080-pixel-wide screen and a
            // 12-pixel inline_padding that is (1080 - 48) / 3 = 344 pixels.
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            imageView.setLayoutParams(layoutParams);
            view.setTag(view);
            view.setOnClickListener(this);
            // Root and image both report clicks, so a tap on either reaches onClick.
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
