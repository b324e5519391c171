/*
 * Feeds a ViewPager from a fixed set of ImageViews, reusing each view on many pages so the images
 * seem to loop without end. Because one view serves several pages, instantiateItem moves it into
 * the container each time and destroyItem leaves it in place.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限轮播的图片页：第position页显示list.get(position % list.size())
 */
public class ViewAdapter extends PagerAdapter {
    private final List<ImageView> list;

    public ViewAdapter(List<ImageView> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // 不足三张时同一个ImageView会落在相邻的两页上，放不下，不循环
        return list.size() <= 2 ? list.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 images, page 1000000 shows image 1000000 % 3 = 1.
        ImageView view = list.get(position % list.size());
        // A view can have only one parent, so it is detached from its current page before being
        // added again; addView would throw otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 同一个ImageView会被相邻页复用，由instantiateItem移动，这里不移除
    }
}
