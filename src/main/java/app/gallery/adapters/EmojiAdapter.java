package app.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji images from the APK assets, each loaded through the request built in onBindViewHolder. The
 * list is shared with the caller.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    private Context context;
    private EmojiClickListener clickListener;
    private List<String> items = new ArrayList<>();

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
    public void onBindViewHolder(EmojiHolder easeTextArtHolder, int i) {
        String str = items.get(i);
        // Logs every bind to standard output.
        System.out.println("emoji_path......................" + str);
        // The path is passed as a plain string, not a Uri. Each item is an asset-relative path.
        d.c.a.f request = d.c.a.j.b(context).a("file:///android_asset/" + str);
        request.a_6(0.5f);
        request.g();
        request.a_9(d.c.a.q.i.b_2.ALL);
        request.a(easeTextArtHolder.imageView);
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


        /**
         * The cell and the image both send clicks to onClick, and setTag stores the cell itself.
         */
        public EmojiHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.spe_iimgebackPattern);
            view.setTag(view);
            view.setOnClickListener(this);
            imageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(view, f());
            }
        }

    }
}
