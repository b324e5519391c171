// Stand-in for MagicIndicator's IPagerIndicator: the mark drawn under the current tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPositionDataProvide(List<View> titleViews);
}
