/*
 * Feeds a ViewPager from a list of page views that are already built. A page is added to the
 * container when the pager asks for it and removed when the pager discards it. The adapter keeps
 * the very list the caller passes and tracks which page the pager last made primary. It answers
 * POSITION_NONE for every page, so any notifyDataSetChanged rebuilds all pages from the current
 * list.
 */
package com.seldevel.primary.activity.accountant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器，每页一个View
 * The list is kept by reference: callers change the same list and then call
 * notifyDataSetChanged(), or hand over a new one with setViewList.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> mListViews;
    //当前显示的页面
    private View mPrimaryItem;

    public MyViewPagerAdapter(List<View> mListViews) {
        this.mListViews = mListViews;
    }

    /**
     * Replaces the pages and refreshes the pager.
     */
    public void setViewList(List<View> mListViews) {
        this.mListViews = mListViews;
        notifyDataSetChanged();
    }

    /**
     * The page shown now; null before the pager has shown one.
     */
    public View getPrimaryItem() {
        return mPrimaryItem;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than throwing.
        return mListViews == null ? 0 : mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the View itself, because instantiateItem returns the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must lie inside the current list; after a swap the pager asks again for
        // positions 0 to getCount()-1.
        View view = mListViews.get(position);
        // A page may still sit in the container (or in another one) after a refresh.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Adding a view that still has a parent would throw IllegalStateException, and the removal
        // just above prevents that.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because instantiateItem only ever returns Views.
        mPrimaryItem = (View) object;
    }

    /**
     * Every page is treated as changed, so removals and rebuilt lists show at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
