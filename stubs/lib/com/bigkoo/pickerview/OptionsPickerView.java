// Stand-in for Android-PickerView's OptionsPickerView: a dialog with up to three linked wheel columns and a confirm button.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Built from a plain Dialog and three platform NumberPicker wheels rather than the library's own
 * wheel views, so its look and scrolling differ from the real picker.
 */
public class OptionsPickerView<T> {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Dialog dialog;
	private final TextView title;
	private final NumberPicker[] wheels = new NumberPicker[3];
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	private boolean[] cyclic = {false, false, false};
	private int[] selected = {0, 0, 0};
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(v -> dialog.dismiss());
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(v -> {
			dialog.dismiss();
			if (listener != null) listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
		});
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		bar.addView(submit);
		root.addView(bar);
		LinearLayout columns = new LinearLayout(context);
		for (int i = 0; i < 3; i++) {
			wheels[i] = new NumberPicker(context);
			wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			columns.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		wheels[0].setOnValueChangedListener((p, o, n) -> {
			fill(1, 0);
			fill(2, 0);
		});
		wheels[1].setOnValueChangedListener((p, o, n) -> fill(2, 0));
		root.addView(columns);
		dialog.setContentView(root);
	}

	/** Linked columns (the app always links): column 2 lists options2.get(pick 1) and column 3 options3.get(pick 1).get(pick 2). */
	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
		// The linkage flag is never read, so the columns are linked even when it is false.
		items1 = options1;
		items2 = options2;
		items3 = options3;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		selected = new int[]{option1, option2, option3};
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		for (int i = 0; i < 3; i++) {
			fill(i, selected[i]);
		}
		dialog.show();
	}

	private List<?> column(int i) {
		int a = wheels[0].getValue();
		return i == 0 ? items1 : i == 1 ? get(items2, a) : get(get(items3, a), wheels[1].getValue());
	}

	private static <E> E get(List<E> list, int i) {
		return list != null && i < list.size() ? list.get(i) : null;
	}

	/** Shows the column's items (one blank row when it has none) with the given row picked. */
	private void fill(int i, int pick) {
		List<?> items = column(i);
		NumberPicker wheel = wheels[i];
		wheel.setVisibility(i > 0 && (i == 1 ? items2 : items3) == null ? View.GONE : View.VISIBLE);
		String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
		for (int k = 0; k < names.length; k++) {
			names[k] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(k));
		}
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(names.length - 1);
		wheel.setDisplayedValues(names);
		wheel.setValue(Math.min(pick, names.length - 1));
		wheel.setWrapSelectorWheel(cyclic[i]);
	}
}
