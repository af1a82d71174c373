/*
 * RecyclerView adapter that shows images from the app's assets folder through Glide, one per cell
 * of the spe_backgroundpattern layout. Taps go to one optional listener with the adapter position.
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

public class AssetImageAdapter extends RecyclerView.Adapter<AssetImageAdapter.AssetImageHolder> {

    
    private Context context;
    private AssetImageClickListener clickListener;
    private List<String> items = new ArrayList<>();

    /**
     * Stores the caller's list by reference; items must be paths relative to the assets folder.
     */
    public AssetImageAdapter(Activity activity, ArrayList<String> arrayList) {
        context = activity;
        this.items = arrayList;
    }


    public interface AssetImageClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(AssetImageClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(AssetImageHolder assetImageHolder, int i) {
        Glide.with(this.context).load(Uri.parse("file:///android_asset/" + this.items.get(i))).into(assetImageHolder.imageView);
    }

    @Override
    public AssetImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AssetImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_backgroundpattern, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class AssetImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public AssetImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimgBackgroundPattern);
            // Tags the root with itself and lets both the root and the image call onClick.
            view.setTag(view);
            view.setOnClickListener(this);
            imageView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps are ignored; the position passed is the holder's current
            // adapter position.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
