/*
 * Shows a station's oil guns by name as selectable chips. integerList comes from the caller with
 * one flag per position, and a 1 marks that chip selected with white text on blue. Chip taps go to
 * the owner's child-click listener.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.StationOil;

import java.util.List;

public class RefuelOilIGunAdapter extends
        BaseQuickAdapter<StationOil.OilgunDetailBean, BaseViewHolder> {
    private Context context;
    private List<Integer> integerList;

    public RefuelOilIGunAdapter(@Nullable List<StationOil.OilgunDetailBean> data, Context context, List<Integer> integerList) {
        super(R.layout.base_item, data);
        this.context = context;
        this.integerList = integerList;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationOil.OilgunDetailBean item) {
        helper.setText(R.id.tv_commentName, item.getOilGunName());
        // The flag list must cover every layout position and contain no null, since the Integer is
        // unboxed for the comparison.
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
