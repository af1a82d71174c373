/*
 * RecyclerView adapter that fills each cell's image view with a solid color parsed from a string.
 * Taps go to one optional listener with the adapter position.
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

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    private List<String> items = new ArrayList<>();

    private ColorClickListener clickListener;

    /**
     * Only the list is kept, and it is the caller's list, not a copy.
     */
    public ColorAdapter(Activity activity, ArrayList<String> arrayList) {
        this.items = arrayList;
    }

    public interface ColorClickListener {
        void onItemClick(View view, int i);
    }

    public void setItemClickListener(ColorClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int i) {
        String color = this.items.get(i);
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", so "#FF0000" paints
        // red; a string it cannot read throws IllegalArgumentException during binding.
        holder.imageView.setBackgroundColor(Color.parseColor(color));

    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spe_rrw_item_color, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;


        public ColorHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.spe_iimgColor);
            view.setTag(view);
            view.setOnClickListener(this);
            // Root and image both call onClick, so a tap on either is reported.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No listener means taps are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }
}
