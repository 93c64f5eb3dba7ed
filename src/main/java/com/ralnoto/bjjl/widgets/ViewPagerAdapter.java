package com.ralnoto.bjjl.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a list of ready-made views. The list is shared with the caller, who changes it and
 * then calls notifyDataSetChanged.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> mViews;

    public ViewPagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are looked up again after each change, since the list may have been reordered.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
