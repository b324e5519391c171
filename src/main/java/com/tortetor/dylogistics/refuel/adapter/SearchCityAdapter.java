/*
 * Adapts a list of RefuelCity items to rows of the item_select_city layout for a RecyclerView,
 * showing each city's name and hiding the category label.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.RefuelCity;

import java.util.List;

public class SearchCityAdapter extends BaseQuickAdapter<RefuelCity, BaseViewHolder> {

    private List<RefuelCity> list = null;
    private Context mContext;
    private String cityName;

    /**
     * The list may be null, in which case BaseQuickAdapter starts with an empty list.
     */
    public SearchCityAdapter(@Nullable List<RefuelCity> data) {
        super(R.layout.item_select_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefuelCity item) {
        // Registers ll_item for child clicks, so taps reach the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.ll_item);
        helper.setVisible(R.id.tv_catagory, false);
        helper.setText(R.id.tv_city_name, item.getCityName());
    }
}
