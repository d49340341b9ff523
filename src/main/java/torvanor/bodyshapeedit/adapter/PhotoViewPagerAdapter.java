/*
 * Builds each page on demand: inflates the layout, loads the picture's path with Glide, adds the
 * page to the container and returns the page itself as its key. That is why isViewFromObject
 * compares by identity and destroyItem can remove the key directly. The pager holds the caller's
 * list reference, so a removal shows after notifyDataSetChanged.
 */
package torvanor.bodyshapeedit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import torvanor.bodyshapeedit.R;
import torvanor.bodyshapeedit.model.Gallery;

import java.util.ArrayList;

/**
 * A page per picture of the list; a tap on a page calls the listener.
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Gallery> list;
    private View.OnClickListener listener;

    public PhotoViewPagerAdapter(Context context, ArrayList<Gallery> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_photo_view, container, false);
        ImageView imgPhoto = page.findViewById(R.id.imgPhoto);
        // One listener serves every page, so it learns only which ImageView was tapped, not the
        // position.
        imgPhoto.setOnClickListener(listener);
        Glide.with(context).load(list.get(position).getImgPath()).into(imgPhoto);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity suffices since instantiateItem returns the very view it added.
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so the pages follow the list after a delete.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
