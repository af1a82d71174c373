/*
 * ViewPager adapter that inflates one spe_iitem_pager page per URI string and shows that URI in a
 * TouchImageView. instantiateItem adds the page to the pager and returns it as the key, which
 * isViewFromObject and destroyItem treat as a LinearLayout.
 */
package app.gallery.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.TouchImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    
    Context context;
    ArrayList<String> imageUrls;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        imageUrls = arrayList;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity check: a page matches only the exact view returned by instantiateItem, and the
        // cast throws if that view is not a LinearLayout.
        return view == ((LinearLayout) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.spe_iitem_pager, viewGroup, false);
        ((TouchImageView) inflate.findViewById(R.id.spe_iimgDisplay)).setImageURI(Uri.parse(imageUrls.get(i)));
        ((ViewPager) viewGroup).addView(inflate);
        // The inflated root itself is the key object, so it must be a LinearLayout for
        // destroyItem's cast to succeed.
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((LinearLayout) obj);
    }

}
