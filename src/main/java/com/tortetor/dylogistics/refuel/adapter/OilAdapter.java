/*
 * Binds each oil entry of a station's detail into a row with the oil name, a discount label from
 * ComFuntion.discountText, and the final price per litre.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.ComFuntion;
import com.tortetor.dylogistics.refuel.bean.RefuelDetail;

import java.util.List;

public class OilAdapter extends
        BaseQuickAdapter<RefuelDetail.OilListBean, BaseViewHolder> {
    private Context context;

    public OilAdapter(@Nullable List<RefuelDetail.OilListBean> data) {
        super(R.layout.item_refuel_oil, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefuelDetail.OilListBean item) {

        helper.setText(R.id.tv_foil_name, item.getOilName());
        // The count price becomes a string by concatenation, so for discount type "2" a null value
        // would appear as "null".
        helper.setText(R.id.tv_countPrice, ComFuntion.discountText(item.getDiscountType(), item.getDiscount(), "" + item.getCountPrice()));
        helper.setText(R.id.tv_price, "¥" + item.getEndPrice() + "/升");


    }

    private SpannableStringBuilder getPrice(String s) {

        String p = "¥" + s + "/升";
        SpannableStringBuilder sb = new SpannableStringBuilder(p);
        // Enlarges only the character at index 4 to 60 pixels; for s "7.25" that is the last
        // digit. s must have at least two characters, or the span end 5 passes the text length and
        // setSpan throws.
        sb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 60, null, null), 4, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb;
    }

}
