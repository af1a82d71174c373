/*
 * RecyclerView adapter of colored swatches. Each string item is parsed into a color and set as the
 * background of the image view in the spe_rrw_item_color layout, and taps go to one optional
 * listener.
 */
package app.gallery.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.ColorSwatchHolder> {


    private ColorSwatchClickListener clickListener;
    private List<String> items = new ArrayList<>();

    /**
     * Keeps the given list itself, so edits the caller makes are seen after the adapter is
     * notified.
     */
    public ColorSwatchAdapter(Activity activity, ArrayList<String> arrayList) {
        items = arrayList;
    }

    public interface ColorSwatchClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(ColorSwatchClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ColorSwatchHolder colorSwatchHolder, int i) {
        String color = items.get(i);
        // parseColor reads "#RRGGBB" or "#AARRGGBB"; for example "#80FF0000" gives red at about
        // half opacity (alpha 0x80 = 128 of 255). An unreadable string throws
        // IllegalArgumentException.
        colorSwatchHolder.imageView.setBackgroundColor(Color.parseColor(color));

    }

    @Override
    public ColorSwatchHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorSwatchHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_rrw_item_color, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ColorSwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public ColorSwatchHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimgColor);
            view.setTag(view);
            view.setOnClickListener(this);
            // Listening on both the root and the image means a tap on either reaches onClick.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Taps do nothing until a listener is set. The index reported is whatever getAdapterPosition()
                // returns.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }
}
