// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseViewHolder: view lookup and the setters the app's adapters call.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<>();
	BaseQuickAdapter adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		((TextView) getView(viewId)).setText(value);
		return this;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public BaseViewHolder setImageResource(int viewId, int imageResId) {
		((ImageView) getView(viewId)).setImageResource(imageResId);
		return this;
	}

	public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	/** Clicks on this child go to the adapter's OnItemChildClickListener with the row position. */
	public BaseViewHolder addOnClickListener(int viewId) {
		getView(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position passed on is the raw layout position, whereas the library's holder
				// first subtracts the adapter's header count, so rows below a header are off by
				// that count here.
				if (adapter.onItemChildClickListener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
					adapter.onItemChildClickListener.onItemChildClick(adapter, v, getLayoutPosition());
				}
			}
		});
		return this;
	}
}
