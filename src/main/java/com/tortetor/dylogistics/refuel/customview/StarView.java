/*
 * Draws a row of five stars from one bitmap and tints part of the row to show a score such as
 * "3.5". The XML constructor reads the score text, the gap between stars and the star image, and
 * setStarNumber swaps the score and requests a redraw. onDraw first paints all five stars plainly.
 * It then parses the score into whole stars and a tenths digit, and repaints that many full stars
 * plus one cropped star through a color-multiplying filter. The score string must look like "d" or
 * "d.d" with a single leading digit, because onDraw reads it by character position.
 */
package com.tortetor.dylogistics.refuel.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortetor.dylogistics.R;

@SuppressLint("AppCompatCustomView")
public class StarView extends ImageView {
    /**
     * paint carries the blue tint filter for the highlighted part; p1 below has no filter and
     * draws the plain base row.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // ANTI_ALIAS_FLAG
    // 抗锯齿标志
    Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Score text parsed in onDraw; a one-character value gets ".0" appended there and keeps it
     * afterwards.
     */
    String number = "0.0";// 分数
    /**
     * Horizontal gap in pixels between stars; it stays 0 unless the layout sets it.
     */
    int left = 0;// 星星间隔
    /**
     * Star image, decoded only in the XML constructor; its width is the unit for every x
     * coordinate in onDraw.
     */
    Bitmap bitmap;// 星星图片

    /**
     * Only the XML constructor reads attributes, so here number stays "0.0", left stays 0 and no
     * bitmap is decoded.
     */
    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            // getIndex yields only the attributes the layout actually set, as positions in the
            // R.styleable.StarView array, so the cases follow that array's order.
            int item = ta.getIndex(i);
            switch (item) {
                case 0:// 分数
                    number = ta.getString(item);
                    break;
                case 1:// 星星间隔
                    left = ta.getInt(item,15);
                    break;
                case 2:// 星星图片
                    int id = ta.getResourceId(item, 100);
                    bitmap = BitmapFactory.decodeResource(getResources(), id);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled once all values are read, so the framework can reuse it.
        ta.recycle();
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * invalidate schedules onDraw, which reparses the new string, so it must follow the same
     * one-digit format.
     */
    public void setStarNumber(String numbe) {
        number = numbe;
        invalidate();// 刷新
    }

    /**
     * Runs on each redraw: the base row comes first, then the tinted overlay on top, so the width
     * of the overlay shows the score.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getWidth();
        int height = getHeight();
        // One star's width in pixels; star i starts at x = i * (stars + left).
        int stars = bitmap.getWidth(); // 一个星星的大小
        // 一个滤色的对象，第一个参数为乘色
        paint.setColorFilter(new LightingColorFilter(getResources().getColor(R.color.blue), 0));
        // 绘制底色
        canvas.drawBitmap(bitmap, 0, 0, p1);// 第2、3个参数为左上角的坐标，第4个参数为画笔
        // With stars = 40 and left = 15, the five stars start at x = 0, 55, 110, 165 and 220.
        canvas.drawBitmap(bitmap, stars + left, 0, p1);
        canvas.drawBitmap(bitmap, (stars + left) * 2, 0, p1);
        canvas.drawBitmap(bitmap, (stars + left) * 3, 0, p1);
        canvas.drawBitmap(bitmap, (stars + left) * 4, 0, p1);
        // 准备绘制高亮区域
        // step 1 : 获取当前百分比占比
        double num = Double.parseDouble(number);
        // Whole stars come from the first character only, so "3.5" gives 3.
        int pos1 = Integer.parseInt(number.substring(0, 1));
        // Pads "4" to "4.0" so the tenths substring below exists; the field keeps the padding.
        if (number.length() == 1) {
            number = number + ".0";
        }
        // Tenths digit as a fraction: "3.7" gives 0.7, the share of the last star to tint.
        double pos2 = Double.parseDouble("0." + number.substring(2, 3));

        // pos1 full stars are tinted, then star number pos1 is tinted for pos2 of its width; every
        // bottom edge is the view height.
        switch (pos1) {
            // 不管画什么都要考虑高度
            case 0:
                // Below one star the crop starts at x = 0: "0.5" with stars = 40 tints 20 pixels.
                Rect rect0src = new Rect(0, 0, (int) (stars * num), height); // 画布起始点坐标
                Rect rect0src1 = new Rect(0, 0, (int) (stars * num), height);
                canvas.drawBitmap(bitmap, rect0src, rect0src1, paint);
                break;
            case 1:
                Rect rect11src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect12src = new Rect(0, 0, stars * 1, height);
                canvas.drawBitmap(bitmap, rect11src, rect12src, paint);

                Rect rect1src = new Rect(0, 0, (int) (stars * pos2), height); // 画布起始点坐标
                // A destination right edge of stars * num + left gives a width of stars * (num -
                // 1), the same as the source crop, so the partial star is not stretched.
                Rect rect1src1 = new Rect(stars + left, 0, (int) (stars * num + left), height);
                canvas.drawBitmap(bitmap, rect1src, rect1src1, paint);
                break;
            case 2:
                Rect rect21src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect22src = new Rect(0, 0, stars * 1, height);
                canvas.drawBitmap(bitmap, rect21src, rect22src, paint);
                Rect rect23src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect24src = new Rect(stars + left, 0, stars * 2 + left, height);
                canvas.drawBitmap(bitmap, rect23src, rect24src, paint);

                Rect rect2src = new Rect(0, 0, (int) (stars * pos2), height); // 画布起始点坐标
                // Example "2.5", stars = 40, left = 15: source 0..20 and destination 110..130,
                // after full stars at 0..40 and 55..95.
                Rect rect2src1 = new Rect((stars + left) * 2, 0, (int) (stars * num + left * 2), height);
                canvas.drawBitmap(bitmap, rect2src, rect2src1, paint);
                break;
            case 3:
                Rect rect31src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect32src = new Rect(0, 0, stars * 1, height);
                canvas.drawBitmap(bitmap, rect31src, rect32src, paint);
                Rect rect33src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect34src = new Rect(stars + left, 0, stars * 2 + left, height);
                canvas.drawBitmap(bitmap, rect33src, rect34src, paint);
                Rect rect35src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect36src = new Rect((stars + left) * 2, 0, stars * 3 + left * 2, height);
                canvas.drawBitmap(bitmap, rect35src, rect36src, paint);

                Rect rect3src = new Rect(0, 0, (int) (stars * pos2), height); // 画布起始点坐标
                Rect rect3src1 = new Rect((stars + left) * 3, 0, (int) (stars * num + left * 3), height);
                canvas.drawBitmap(bitmap, rect3src, rect3src1, paint);
                break;
            case 4:
                Rect rect41src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect42src = new Rect(0, 0, stars * 1, height);
                canvas.drawBitmap(bitmap, rect41src, rect42src, paint);
                Rect rect43src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect44src = new Rect(stars + left, 0, stars * 2 + left, height);
                canvas.drawBitmap(bitmap, rect43src, rect44src, paint);
                Rect rect45src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect46src = new Rect((stars + left) * 2, 0, stars * 3 + left * 2, height);
                canvas.drawBitmap(bitmap, rect45src, rect46src, paint);
                Rect rect47src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect48src = new Rect((stars + left) * 3, 0, stars * 4 + left * 3, height);
                canvas.drawBitmap(bitmap, rect47src, rect48src, paint);

                Rect rect4src = new Rect(0, 0, (int) (stars * pos2), height); // 画布起始点坐标
                Rect rect4src1 = new Rect((stars + left) * 4, 0, (int) (stars * num + left * 4), height);
                canvas.drawBitmap(bitmap, rect4src, rect4src1, paint);
                break;
            // A score of 5 tints all five stars and has no partial star.
            case 5:
                Rect rect51src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect52src = new Rect(0, 0, stars * 1, height);
                canvas.drawBitmap(bitmap, rect51src, rect52src, paint);
                Rect rect53src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect54src = new Rect(stars + left, 0, stars * 2 + left, height);
                canvas.drawBitmap(bitmap, rect53src, rect54src, paint);
                Rect rect55src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect56src = new Rect((stars + left) * 2, 0, stars * 3 + left * 2, height);
                canvas.drawBitmap(bitmap, rect55src, rect56src, paint);
                Rect rect57src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect58src = new Rect((stars + left) * 3, 0, stars * 4 + left * 3, height);
                canvas.drawBitmap(bitmap, rect57src, rect58src, paint);

                Rect rect5src = new Rect(0, 0, stars * 1, height); // 画布起始点坐标
                Rect rect5src1 = new Rect((stars + left) * 4, 0, stars * 5 + left * 4, height);
                canvas.drawBitmap(bitmap, rect5src, rect5src1, paint);
                break;
            // A first digit from 6 to 9 leaves the whole row untinted.
            default:
                break;
        }
    }
}
