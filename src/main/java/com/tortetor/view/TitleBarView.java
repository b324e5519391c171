/*
 * Provides a reusable title bar with a left back area, a centered title or a pair of tab buttons,
 * and a right area that holds an icon and/or text. init inflates the bar's layout into this
 * RelativeLayout and caches every child in MyViewHolder, which all setters then use. Clicks reach
 * a ButtonClickListener only after setDelegate wires the four clickable views, and fast repeated
 * taps are filtered out first. Visibility is set through initViewsVisible, and text, icons,
 * backgrounds and colors through the other setters.
 */
package com.tortetor.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.dylogistics.R;
import com.tortetor.utils.Utility;

/**
 * 自定义的App标题栏View
 */

public class TitleBarView extends RelativeLayout implements OnClickListener {

    private MyViewHolder mViewHolder;
    private View viewAppTitle;
    private ButtonClickListener delegate;

    public TitleBarView(Context context) {
        super(context);
        init();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // viewAppTitle refers to the TitleBarView itself.
        viewAppTitle = LayoutInflater.from(getContext()).inflate(R.layout.view_activity_titlebar, this);

        // MyViewHolder looks its ids up inside this view, so it must be created after the inflate
        // above.
        mViewHolder = new MyViewHolder(this);
    }

    /**
     * Until this is called no child has a click listener, so taps do nothing; the two tab buttons
     * are wired together with the left and right areas. Passing null keeps the listeners in place,
     * but onClick then drops every tap.
     */
    public void setDelegate(ButtonClickListener _delegate) {
        delegate = _delegate;
        mViewHolder.llLeftBack.setOnClickListener(this);
        mViewHolder.llRight.setOnClickListener(this);
        mViewHolder.btnLeftTab.setOnClickListener(this);
        mViewHolder.btnRightTab.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // When Utility.isFastDoubleClick() reports true, the tap is dropped before it reaches the
        // delegate. The delegate receives the clicked child itself and can tell the four sources
        // apart by id.
        if (Utility.isFastDoubleClick()) {
            return;
        }
        if (delegate != null) {
            delegate.onButtonClick(v);
        }
    }

    /**
     * 初始化控件的可见状态
     *
     * @param isLeftButtonVisile   左边按钮是否可见
     * @param isCenterTitleVisile  中间标题名称是否可见
     * @param isRightIconVisile    右边按钮带图标是否可见
     * @param isRightTitleVisile   右边按钮带文字是否可见
     * @param isCenterTabVisile   tab分组的按钮是否可见
     */
    public void initViewsVisible(boolean isLeftButtonVisile, boolean isCenterTitleVisile, boolean isRightIconVisile,
                                 boolean isRightTitleVisile, boolean isCenterTabVisile) {

        // INVISIBLE keeps the left area's space in the layout, whereas GONE for the title removes
        // it.
        mViewHolder.llLeftBack.setVisibility(isLeftButtonVisile ? View.VISIBLE : View.INVISIBLE);

        mViewHolder.tvCenterTitle.setVisibility(isCenterTitleVisile ? View.VISIBLE : View.GONE);

        // The right container shows if either its icon or its text is wanted; e.g. icon false and
        // text true shows llRight with ivRightIcon GONE and tvRightText visible, while both false
        // hides llRight but keeps its space.
        if (isRightIconVisile || isRightTitleVisile) {
            mViewHolder.llRight.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.llRight.setVisibility(View.INVISIBLE);
        }

        mViewHolder.ivRightIcon.setVisibility(isRightIconVisile ? View.VISIBLE : View.GONE);

        mViewHolder.tvRightText.setVisibility(isRightTitleVisile ? View.VISIBLE : View.GONE);
        mViewHolder.llCenterTab.setVisibility(isCenterTabVisile ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左边按钮的背景
     *
     * @param sourceID 背景的资源ID, 0为无背景
     */
    public void setLeftBg(int sourceID) {
        mViewHolder.llLeftBack.setBackgroundResource(sourceID);
    }

    /**
     * 设置左边按钮的图标
     *
     * @param sourceID 图标的资源ID
     */
    public void setLeftIcon(int sourceID) {
        mViewHolder.ivLeftIcon.setImageResource(sourceID);
    }

    /**
     * 设置左边按钮的文字
     */
    public void setLeftTitle(String text) {
        // Null or empty text is ignored, so the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            mViewHolder.tvLeftText.setText(text);
        }
    }

    /**
     * 设置标题栏的标题
     */
    public void setAppTitle(String title) {
        // Same null/empty guard as setLeftTitle.
        if (!TextUtils.isEmpty(title)) {
            mViewHolder.tvCenterTitle.setText(title);
        }
    }

    /**
     * 设置右边带图标,带文字的按钮的背景
     *
     * @param sourceID 背景的资源ID, 0为无背景
     */
    public void setRightBg(int sourceID) {
        mViewHolder.llRight.setBackgroundResource(sourceID);
    }

    /**
     * 设置右边按钮图标
     *
     * @param sourceID 图标的资源ID
     */
    public void setRightIcon(int sourceID) {
        mViewHolder.ivRightIcon.setImageResource(sourceID);
    }

    /**
     * 设置标题栏右边按钮的文字
     *
     * @param text 文字
     */
    public void setRightTitle(String text) {
        // Same null/empty guard as setLeftTitle.
        if (!TextUtils.isEmpty(text)) {
            mViewHolder.tvRightText.setText(text);
        }
    }

    /*
     * 设置标题栏左边Tab分组按钮的文字
     */
    public void setCenterLeftTab(String text) {
        // Unlike the title setters, the tab setters apply any text, including null or empty.
        mViewHolder.btnLeftTab.setText(text);
    }

    /*
     * 设置标题栏左边Tab分组按钮的文字和背景
     */
    public void setCenterLeftTab(String text, int sourceID) {
        mViewHolder.btnLeftTab.setText(text);
        mViewHolder.btnLeftTab.setBackgroundResource(sourceID);
    }

    /*
     * 设置标题栏右边Tab分组按钮的文字
     */
    public void setCenterRightTab(String text) {
        mViewHolder.btnRightTab.setText(text);
    }

    /*
     * 设置标题栏右边Tab分组按钮的文字和背景
     */
    public void setCenterRightTab(String text, int sourceID) {
        mViewHolder.btnRightTab.setText(text);
        mViewHolder.btnRightTab.setBackgroundResource(sourceID);
    }


    /*
     * 设置自定义标题栏的背景色
     */
    public void setAppBackground(int bgColor, int leftColor, int centerColor, int centerLeftTab, int centerRightTab, int rightColor) {

        // Every argument is a color resource id, resolved through ContextCompat.getColor; passing
        // a raw color value instead of an id fails the resource lookup.
        mViewHolder.rlTitlebar.setBackgroundColor(ContextCompat.getColor(getContext(), bgColor));
        mViewHolder.tvLeftText.setTextColor(ContextCompat.getColor(getContext(), leftColor));
        mViewHolder.tvCenterTitle.setTextColor(ContextCompat.getColor(getContext(), centerColor));

        mViewHolder.btnLeftTab.setTextColor(ContextCompat.getColor(getContext(), centerLeftTab));
        mViewHolder.btnRightTab.setTextColor(ContextCompat.getColor(getContext(), centerRightTab));
        mViewHolder.tvRightText.setTextColor(ContextCompat.getColor(getContext(), rightColor));
    }

    /**
     * Styles both tab buttons at once, with text color from color resource ids and background from
     * drawable ids; its body matches setCenterRightTab(int, int, int, int), so the arguments alone
     * decide how each tab looks.
     */
    public void setCenterLeftTab(int leftTxt, int leftBg, int rightTxt, int rightBg) {
        mViewHolder.btnLeftTab.setTextColor(ContextCompat.getColor(getContext(), leftTxt));
        mViewHolder.btnLeftTab.setBackgroundResource(leftBg);

        mViewHolder.btnRightTab.setTextColor(ContextCompat.getColor(getContext(), rightTxt));
        mViewHolder.btnRightTab.setBackgroundResource(rightBg);
    }

    public void setCenterRightTab(int leftTxt, int leftBg, int rightTxt, int rightBg) {
        mViewHolder.btnLeftTab.setTextColor(ContextCompat.getColor(getContext(), leftTxt));
        mViewHolder.btnLeftTab.setBackgroundResource(leftBg);

        mViewHolder.btnRightTab.setTextColor(ContextCompat.getColor(getContext(), rightTxt));
        mViewHolder.btnRightTab.setBackgroundResource(rightBg);
    }


    /**
     * Holds each child view, found once by id in init, so setters avoid repeated lookups; being
     * static, it keeps no hidden reference to the bar.
     */
    private static class MyViewHolder {

        RelativeLayout rlTitlebar;

        LinearLayout llLeftBack;
        ImageView ivLeftIcon;
        TextView tvLeftText;

        TextView tvCenterTitle;
        LinearLayout llCenterTab;
        Button btnLeftTab;
        Button btnRightTab;

        LinearLayout llRight;
        ImageView ivRightIcon;
        TextView tvRightText;

        public MyViewHolder(View v) {
            rlTitlebar = v.findViewById(R.id.rl_view_titlebar);

            llLeftBack = v.findViewById(R.id.ll_view_leftBack);

            ivLeftIcon = v.findViewById(R.id.iv_view_leftIcon);
            tvLeftText = v.findViewById(R.id.tv_view_leftText);
            tvCenterTitle = v.findViewById(R.id.tv_view_centerTitle);

            llCenterTab = v.findViewById(R.id.ll_view_centerTab);
            btnLeftTab = v.findViewById(R.id.btn_view_leftTab);
            btnRightTab = v.findViewById(R.id.btn_view_rightTab);

            llRight = v.findViewById(R.id.ll_view_right);
            ivRightIcon = v.findViewById(R.id.iv_view_rightIcon);
            tvRightText = v.findViewById(R.id.tv_view_rightText);
        }
    }
}
