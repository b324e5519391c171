// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: one layout per row over a data list, bound by convert().
package com.chad.library.adapter.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	public static final int SCALEIN = 0x00000002;

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	private final int layoutResId;
	protected List<T> mData;
	OnItemChildClickListener onItemChildClickListener;
	private int animationType;
	private int lastAnimatedPosition = -1;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.mData = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		// Always builds a plain BaseViewHolder and casts it to K, whereas the library creates the
		// adapter's own holder type by reflection.
		K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
		holder.adapter = this;
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, getItem(position));
	}

	@Override
	public void onViewAttachedToWindow(K holder) {
		super.onViewAttachedToWindow(holder);
		if (animationType == SCALEIN && holder.getLayoutPosition() > lastAnimatedPosition) {
			lastAnimatedPosition = holder.getLayoutPosition();
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(holder.itemView, "scaleX", .5f, 1f),
					ObjectAnimator.ofFloat(holder.itemView, "scaleY", .5f, 1f));
			set.setDuration(300).start();
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		onItemChildClickListener = listener;
	}

	/** Rows shown for the first time scale in; only SCALEIN is animated. */
	public void openLoadAnimation(int animationType) {
		this.animationType = animationType;
	}
}
