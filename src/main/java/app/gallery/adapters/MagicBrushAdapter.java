/*
 * RecyclerView adapter that shows brush images from the assets folder with Glide, in cells of the
 * spe_magicbrush layout. Taps go to one optional listener with the adapter position.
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

public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.MagicBrushHolder> {

    
    private Context context;
    private MagicBrushClickListener clickListener;
    private List<String> items = new ArrayList<>();

    /**
     * Keeps the caller's list, not a copy; each item is a path relative to the assets folder.
     */
    public MagicBrushAdapter(Activity activity,ArrayList<String> arrayList) {
        this.context = activity;
        this.items = arrayList;
    }

    public interface MagicBrushClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(MagicBrushClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(MagicBrushHolder holder, int i) {
        String path = this.items.get(i);
        // Logs each bind to standard output.
        System.out.println("emoji_path......................" + path);
        Glide.with(this.context).load(Uri.parse("file:///android_asset/" + path)).into(holder.imageView);

    }

    @Override
    public MagicBrushHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MagicBrushHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_magicbrush, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class MagicBrushHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public MagicBrushHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimgMagicBrush);
            view.setTag(view);
            view.setOnClickListener(this);
            // Root and image both route taps to onClick.
            imageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing. Otherwise the listener gets the tapped view
            // and the holder's adapter position, which RecyclerView reports as NO_POSITION (-1)
            // while a layout change is pending.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }
}
