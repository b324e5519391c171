/*
 * Only passes the context to SimplePagerTitleView, so the selected and normal colours and all
 * other behaviour come from that class.
 */
package com.tortetor.dylogistics.refuel.customview;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 加油页顶部的标签：选中时为选中色，否则为普通色
 */
public class CustomTab extends SimplePagerTitleView {

    public CustomTab(Context context) {
        super(context);
    }
}
