/*
 * Binds gas station rows: first picture, name, score, distance, services on one line, up to two
 * oils with price and discount, and a single section header. isAdd and pos are shared across binds
 * and remember where the header went, so rebinding a recycled row shows or hides it consistently.
 * Whether the distance shows depends on a stored longitude, not on the row's data.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.ComFuntion;
import com.tortetor.dylogistics.refuel.bean.OilBean;
import com.tortetor.dylogistics.refuel.bean.RefuelBean;
import com.tortetor.dylogistics.refuel.customview.StarView;
import com.tortetor.utils.SPUtils;

import java.util.List;

public class RefuelAdapter extends
        BaseQuickAdapter<RefuelBean, BaseViewHolder> {
    private Context context;
    private int pos;
    private String cityCode = "";
    private boolean isAdd = false;

    public RefuelAdapter(@Nullable List<RefuelBean> data, String city, Context context) {
        super(R.layout.refuel_item, data);
        cityCode = city;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RefuelBean item) {
        helper.addOnClickListener(R.id.cl_item);
        // The picture field holds comma-separated file names and only the first is loaded; a null
        // field still builds a request with "null" appended to the base path, and a failed load
        // shows the default drawable.
        if (item.getUrl() != null) {

            // split returns an empty array only for a string of nothing but commas, such as ",";
            // an empty string gives one empty element and takes the first branch.
            if (item.getUrl().split(",").length != 0) {
                Glide.with(context).load("https://img.example/pic/" + item.getUrl().split(",")[0]).error(R.drawable.refuel_defult_pic).into((ImageView) helper.getView(R.id.img_refuel));
            } else {
                Glide.with(context).load("https://img.example/pic/" + item.getUrl()).error(R.drawable.refuel_defult_pic).into((ImageView) helper.getView(R.id.img_refuel));
            }

        } else {
            Glide.with(context).load("https://img.example/pic/" + item.getUrl()).error(R.drawable.refuel_defult_pic).into((ImageView) helper.getView(R.id.img_refuel));

        }

        helper.setText(R.id.tv_name, item.getShopName());
        helper.setText(R.id.tv_score, item.getFinalScore() + "分");
        // The distance is formatted even when it is hidden below, so it must still be a numeric
        // string.
        helper.setText(R.id.tv_juli, ComFuntion.Distance(item.getDistance()));
        StarView img_one = helper.getView(R.id.img_one);
        img_one.setStarNumber(item.getFinalScore());
        // Joins the services with "、": "a,b,c" becomes "a、b、c"; split drops trailing empty parts,
        // so "a,b," gives "a、b".
        String[] split = item.getServer().split(",");
        String se = "";
        for (int i = 0; i < split.length; i++) {

            if (i != split.length - 1) {
                se += split[i] + "、";
            } else {
                se += split[i];
            }

        }
        helper.setText(R.id.tv_sever, se);


        List<OilBean> oilList = item.getOilList();
        // Only the first two oils are shown. Each final price must contain a dot: "7.25" splits
        // into "7" and "25", while a price without one leaves no second part and the index 1
        // access throws.
        if (oilList.size() >= 2) {
            helper.setVisible(R.id.cl_one, true);
            helper.setVisible(R.id.cl_two, true);
            helper.setText(R.id.gas_one, oilList.get(0).getOilName());
            String[] split1 = oilList.get(0).getEndPrice().split("\\.");
            helper.setText(R.id.tv_end_price_one, getPrice2(split1[0],split1[1]));
            helper.setText(R.id.gas_two, oilList.get(1).getOilName());
            helper.setText(R.id.tv_discount_one, ComFuntion.discountText(oilList.get(0).getDiscountType(), oilList.get(0).getDiscount(), oilList.get(0).getReduction()));
            helper.setText(R.id.tv_discount_two, ComFuntion.discountText(oilList.get(1).getDiscountType(), oilList.get(1).getDiscount(), oilList.get(1).getReduction()));
            String[] split2 = oilList.get(1).getEndPrice().split("\\.");
            helper.setText(R.id.tv_end_price_two, getPrice2(split2[0],split2[1]));
        } else if (oilList.size() == 1) {
            helper.setVisible(R.id.cl_one, true);
            helper.setVisible(R.id.cl_two, false);
            helper.setText(R.id.gas_one, oilList.get(0).getOilName());
            helper.setText(R.id.tv_discount_one, ComFuntion.discountText(oilList.get(0).getDiscountType(), oilList.get(0).getDiscount(), oilList.get(0).getReduction()));
            String[] split3 = oilList.get(0).getEndPrice().split("\\.");
            helper.setText(R.id.tv_end_price_one, getPrice2(split3[0],split3[1]));
        } else if (oilList.size() == 0) {
            helper.setVisible(R.id.cl_two, false);
            helper.setVisible(R.id.cl_one, false);
        }


        // The header is shown on a single item: the first one when no city is set,
        // otherwise the first one outside the current city
        if (!isAdd) {
            // Until the header is placed, pos follows every bound position, so it ends up at the
            // row that receives the header.
            pos = helper.getLayoutPosition();

            // isAdd is only ever set to true in this class, so once placed the header stays at
            // that position, and scrolling back to it shows it again.
            if (cityCode.equals("")) {
                helper.setVisible(R.id.head, true);
                isAdd = true;
            } else {
                if (!cityCode.equals(item.getShopCity())) {
                    helper.setVisible(R.id.head, true);
                    isAdd = true;
                } else {

                    // Visibility is set in every branch because a recycled row may still show the
                    // header from an earlier bind.
                    helper.setVisible(R.id.head, false);
                }
            }
        } else {

            if (pos == helper.getLayoutPosition()) {
                helper.setVisible(R.id.head, true);
            } else {
                helper.setVisible(R.id.head, false);
            }
        }
        // A longitude of "0", which is also the default when nothing is stored, hides the distance
        // icon and text.
        if (SPUtils.get(context, "longitude", "0").equals("0")) {
            helper.setVisible(R.id.iv_juli, false);
            helper.setVisible(R.id.tv_juli, false);
        } else {
            helper.setVisible(R.id.iv_juli, true);
            helper.setVisible(R.id.tv_juli, true);
        }

    }

    private SpannableStringBuilder getPrice(String s) {

        String p = "¥" + s + "/升";
        SpannableStringBuilder sb = new SpannableStringBuilder(p);
        // Enlarges the first character of s to 60 pixels; for "7.25" that is the 7.
        sb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 60, null, null), 1, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb;
    }

    private Spanned getPrice2(String ss, String sss) {

        // Builds blue HTML with the integer part in big text: "7" and "25" give ¥, a big 7, then
        // ".25/升".
        String s = "<font color=#45B3FF >¥<big>" + ss + "</big>.";
        String ll = s + sss + "/升" + "</font>";
        Spanned spanned = Html.fromHtml(ll);
        return spanned;
    }

}
