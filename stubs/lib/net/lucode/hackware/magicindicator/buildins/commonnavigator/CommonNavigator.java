// Stand-in for MagicIndicator's CommonNavigator: a row of tab titles from the adapter with the indicator drawn over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
	private boolean adjustMode;
	private CommonNavigatorAdapter adapter;
	private IPagerIndicator indicator;
	private final List<View> titles = new ArrayList<>();
	private final LinearLayout titleContainer;

	public CommonNavigator(Context context) {
		super(context);
		titleContainer = new LinearLayout(context);
		addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** In adjust mode the titles share the width equally. */
	public void setAdjustMode(boolean adjustMode) {
		this.adjustMode = adjustMode;
	}

	/**
	 * Titles and indicator are built here at once, whereas the library builds them when the
	 * navigator is attached to a MagicIndicator and rebuilds them on a data change.
	 */
	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		titleContainer.removeAllViews();
		titles.clear();
		if (indicator != null) removeView((View) indicator);
		for (int i = 0; i < adapter.getCount(); i++) {
			View title = (View) adapter.getTitleView(getContext(), i);
			titleContainer.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			titles.add(title);
		}
		indicator = adapter.getIndicator(getContext());
		if (indicator != null) {
			// Added after the title row, so the line draws over the titles, whereas by default the
			// library puts the indicator beneath them.
			addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			indicator.onPositionDataProvide(titles);
		}
		onPageSelected(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < titles.size(); i++) {
			if (i == position) {
				((IPagerTitleView) titles.get(i)).onSelected(i, titles.size());
			} else {
				((IPagerTitleView) titles.get(i)).onDeselected(i, titles.size());
			}
		}
		onPageScrolled(position, 0, 0);
	}
}
