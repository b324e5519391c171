/*
 * Shows comment labels as selectable chips. The caller supplies integerList with one flag per
 * position: a flag of 1 draws the chip selected, with white text on the blue background, and any
 * other value draws it unselected. Taps on a chip are reported through the child-click listener.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.Enuevaluate;

import java.util.List;

public class RefuelComNameAdapter extends
        BaseQuickAdapter<Enuevaluate, BaseViewHolder> {
    private Context context;
    private List<Integer> integerList;

    public RefuelComNameAdapter(@Nullable List<Enuevaluate> data, Context context,
                                List<Integer> integerList) {
        super(R.layout.base_item, data);
        this.context = context;
        this.integerList = integerList;
    }

    @Override
    protected void convert(BaseViewHolder helper, Enuevaluate item) {

        helper.setText(R.id.tv_commentName, item.getFlabel());
        // The flag is looked up by layout position, so integerList must be at least as long as the
        // data and hold no null, or this throws.
        if (integerList.get(helper.getLayoutPosition()) == 1) {


            helper.setTextColor(R.id.tv_commentName, context.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.tv_commentName, R.drawable.refuel_btn_blue);
        } else {
            helper.setTextColor(R.id.tv_commentName, context.getResources().getColor(R.color.zhu_zi));
            helper.setBackgroundRes(R.id.tv_commentName, R.drawable.refuel_btn_storm);
        }
        helper.addOnClickListener(R.id.tv_commentName);

    }


}
