/*
 * Compound view made of an icon and a label, inflated into this LinearLayout and configured from
 * XML attributes. The constructor reads text, image, text color and text size from the ImBtnView
 * styleable, using fallbacks when values are missing. It then applies them to the inflated
 * children, and the public setters change the image or text afterwards.
 */
package com.tortetor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.dylogistics.R;

@SuppressLint("ResourceAsColor")
public class ImBtnView extends LinearLayout {

	private ImageView imBtnImg;
	private TextView imBtnTxt;
	private LinearLayout imBtnLayout;

	public ImBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout's children directly, so the findViewById calls
		// below can find them.
		inflater.inflate(R.layout.layout_imbtnview, this);
		// Indexes 0 to 3 follow the attribute order declared in the ImBtnView styleable. Missing
		// attributes fall back to the app name, a navigation drawable and white.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImBtnView);
		int text = typedArray.getResourceId(0, R.string.app_name);// 获取文本框显示内容
		int img = typedArray.getResourceId(1, com.amap.api.navi.R.drawable.landfront_44);// 获取图片资源
		int iv_text_color = typedArray.getColor(2, Color.WHITE);// 获取文字颜色
		// Without the attribute the text is 12sp; a given value comes back from getDimension in
		// pixels and is applied as pixels.
		float iv_text_size = typedArray.getDimension(3,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
		// Recycled only after all four values are read, since a TypedArray must not be used after
		// recycle.
		typedArray.recycle();
		imBtnTxt = (TextView) findViewById(R.id.ivTxt);
		imBtnImg = (ImageView) findViewById(R.id.ivIon);
		imBtnLayout = (LinearLayout) findViewById(R.id.srlayout);
		imBtnTxt.setText(text);
		imBtnTxt.setTextColor(iv_text_color);
		imBtnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, iv_text_size);
		imBtnImg.setImageResource(img);
	}

	public void setImg(int resources) {
		imBtnImg.setImageResource(resources);
	}

	public void setText(int string) {
		imBtnTxt.setText(string);
	}

	public void setText(String str) {
		imBtnTxt.setText(str);
	}

	public ImageView getImBtnImg() {
		return imBtnImg;
	}

	/**
	 * Replaces only the field reference. The view already in the layout stays, so later setImg
	 * calls act on the new object.
	 */
	public void setImBtnImg(ImageView imBtnImg) {
		this.imBtnImg = imBtnImg;
	}

	public TextView getImBtnTxt() {
		return imBtnTxt;
	}

	public void setImBtnTxt(TextView imBtnTxt) {
		this.imBtnTxt = imBtnTxt;
	}

	public LinearLayout getImBtnLayout() {
		return imBtnLayout;
	}

	public void setImBtnLayout(LinearLayout imBtnLayout) {
		this.imBtnLayout = imBtnLayout;
	}
}
