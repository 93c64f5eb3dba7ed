/*
 * Pages through a fixed list of views that were built in advance. Each page adds the view at its
 * position to the container and returns that same view as its key, so isViewFromObject compares by
 * identity and destroyItem removes the view again.
 */
package com.ralnoto.bjjl.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private List<View> mBootPageList;

    public GuidePageAdapter(List<View> list) {
        mBootPageList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size sets the page count.
        return mBootPageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the pager adds it
        // again.
        container.addView(mBootPageList.get(position));
        return mBootPageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mBootPageList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
