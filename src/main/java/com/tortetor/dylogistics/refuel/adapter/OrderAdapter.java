/*
 * Binds each refuel order into a row with shop, oil, creation time, a status label and a status
 * button text, both taken from ComFuntion for the order's status number.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.ComFuntion;
import com.tortetor.dylogistics.refuel.bean.OrderList;

import java.util.List;

public class OrderAdapter extends
        BaseQuickAdapter<OrderList, BaseViewHolder> {
    private Context context;

    public OrderAdapter(@Nullable List<OrderList> data, Context context) {
        super(R.layout.order_item, data);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderList item) {
        // Both the whole row and the status button are registered as child click targets, so the
        // owner's child-click listener can tell by view id which was tapped.
        helper.addOnClickListener(R.id.cl_item);
        helper.addOnClickListener(R.id.tv_status_button);
        helper.setText(R.id.tv_name,item.getShop_name());
        helper.setText(R.id.tv_foil_name,item.getFoil_name());
        helper.setText(R.id.tv_fcreatetime,item.getFcreatetimeString());
        helper.setText(R.id.tv_fstatus, ComFuntion.status(item.getFstatus()));
        helper.setText(R.id.tv_status_button, ComFuntion.statusButton(item.getFstatus()));
        // Fills the payment string resource with the discounted price and then the discount, each
        // already turned into a string.
        helper.setText(R.id.tv_payment,String.format(context.getString(R.string.refuel_order_real_payment),""+item.getFoderdiscountprice(),""+item.getFoderdiscount()));


    }

}
