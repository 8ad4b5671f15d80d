/*
 * Pages a fixed array of ImageViews in a ViewPager, one page per array slot, and uses each
 * ImageView itself as the page key.
 */
package com.fenvalin.activity.tab.group.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BannerXAdapter extends PagerAdapter {

    /**
     * The array length sets the page count, and each view is added to and removed from the
     * container by its index.
     */
    private ImageView[] iv;

    public BannerXAdapter(Context context, ImageView[] view) {
        iv = view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        iv[position].setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(iv[position], ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return iv[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        iv[position].setScaleType(ImageView.ScaleType.FIT_XY);
        container.removeView(iv[position]);
    }

    @Override
    public int getCount() {
        return iv.length;
    }

    /**
     * The identity check works because instantiateItem returns the same ImageView it added to the
     * container.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
