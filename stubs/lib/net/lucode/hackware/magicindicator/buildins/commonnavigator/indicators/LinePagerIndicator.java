// Stand-in for MagicIndicator's LinePagerIndicator: a line at the bottom under the current title that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
	/** The line spans the title's text only. */
	public static final int MODE_WRAP_CONTENT = 1;

	private int mode;
	private float lineHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<View> titles;
	private int position;
	private float offset;

	public LinePagerIndicator(Context context) {
		super(context);
		lineHeight = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public void setColors(Integer... colors) {
		// Only the first colour is used, whereas the library blends between the listed colours as
		// the pages scroll.
		paint.setColor(colors[0]);
		invalidate();
	}

	@Override
	public void onPositionDataProvide(List<View> titleViews) {
		titles = titleViews;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
	}

	private float[] edges(int i) {
		View title = titles.get(Math.min(i, titles.size() - 1));
		float left = title.getLeft(), right = title.getRight();
		if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
			TextView text = (TextView) title;
			float half = text.getPaint().measureText(text.getText().toString()) / 2, centre = (left + right) / 2;
			left = centre - half;
			right = centre + half;
		}
		return new float[]{left, right};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (titles == null || titles.isEmpty()) return;
		float[] from = edges(position), to = edges(position + 1);
		canvas.drawRect(from[0] + (to[0] - from[0]) * offset, getHeight() - lineHeight,
				from[1] + (to[1] - from[1]) * offset, getHeight(), paint);
	}
}
