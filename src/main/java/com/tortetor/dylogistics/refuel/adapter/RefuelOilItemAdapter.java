/*
 * Shows a station's oil kinds by name as selectable chips. The caller passes integerList, one flag
 * per row, where 1 draws white text on the blue background and anything else the unselected style.
 * Chip taps reach the child-click listener.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.StationOil;

import java.util.List;

public class RefuelOilItemAdapter extends
        BaseQuickAdapter<StationOil, BaseViewHolder> {
    private Context context;
    private List<Integer> integerList;

    public RefuelOilItemAdapter(@Nullable List<StationOil> data, Context context, List<Integer> integerList) {
        super(R.layout.base_item, data);
        this.context = context;
        this.integerList = integerList;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationOil item) {
        helper.setText(R.id.tv_commentName, item.getOilName());
        // integerList needs an entry for every layout position and no null entries, because the
        // value is unboxed here.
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
