/*
 * Lists coupons the user can claim and sends a claim request when a row's button is tapped.
 * getView builds each row's date, title, offer text and validity. The tap stores the coupon in
 * reBean, and getOnKeyReceive sends the request with id 0. When getResultResponse handles id 0, it
 * removes the stored coupon and offers to open the coupon list. reBean is the only link between
 * the tap and the response.
 */
package com.tortetor.base.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.dylogistics.NewCouponlistActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.ReceiveCouponActivity;
import com.tortetor.model.ReceiveCouponBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.Constant;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.CouponDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 领取优惠券 适配器
 */
public class ReceiveCouponAdapter extends DYAdapter {

    private List<ReceiveCouponBean> contentList;
    private LayoutInflater inflater;
    private ReceiveCouponActivity context;
    /**
     * Holds the coupon from the most recent tap and is read when the claim response arrives, so a
     * second tap before then changes which row is removed.
     */
    private ReceiveCouponBean reBean;

    public ReceiveCouponAdapter(ReceiveCouponActivity context, List<ReceiveCouponBean> _contentList) {
        super(context);
        this.context = context;
        this.contentList = _contentList;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return contentList.size();
    }

    public ReceiveCouponBean getItem(int position) {
        return contentList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void addAllItem(List<ReceiveCouponBean> ls) {
        contentList.addAll(ls);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        contentList.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(ReceiveCouponBean position) {
        contentList.remove(position);
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReceiveCouponBean bean = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_receive_coupon, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvValuable = (TextView) convertView.findViewById(R.id.tvValuable);
            holder.tvReceive = (TextView) convertView.findViewById(R.id.tvReceive);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        float fdollars = bean.getFdollars();//订单满 fdollars
        float fsubtract = bean.getFsubtract();//减 fsubtract
        float fdiscount = bean.getFdiscount();//折 fdiscount
        int fcouponsType = bean.getFcouponsType();//优惠卷类型 1 满减/折扣优惠卷 2 免费服务
        String faddserviceName = bean.getFaddserviceName(); //服务名字

        holder.tvTime.setText(getStringDate(bean.getOperateTimeString()));
        holder.tvTitle.setText(bean.getFcouponsName());

        String couponText = "";
        // Type 1 uses discount wording when fdiscount is non-zero and divides it by 10: fdiscount
        // 85 with fdollars 100 reads 100.0 yuan at 8.5. Otherwise it shows the amount off. Type 2
        // names the free service, and any other type leaves the offer text empty.
        if (fcouponsType == 1) {
            if (fdiscount != 0) {
                couponText = "订单满" + fdollars + "元" + (fdiscount / 10) + "折的优惠券";
            } else {
                couponText = "订单满" + fdollars + "元减" + fsubtract + "元的优惠券";
            }
        } else if (fcouponsType == 2) {
            couponText = "免费" + faddserviceName + "劵";
        }

        String FuseTime = "";
        // A positive get type shows a length in days from getFuseTime; zero or below shows the
        // start-to-end range instead.
        if (getDoubleString(getRemoveNullString(bean.getFgetType())) > 0) {
            FuseTime = bean.getFuseTime() + "天";
        } else {
            FuseTime = bean.getFuseStartTimeString() + " 至 " + bean.getFuseEndTimeString();
        }

        // Html.fromHtml renders the font tag, so only the offer text shows in black inside the
        // sentence.
        holder.tvContent.setText(Html.fromHtml("你有一张\"<font color='black'>" + couponText + "</font>\"可领取，快来领取吧~"));
        holder.tvValuable.setText(FuseTime);

        // The listener is set again on every bind, so a recycled row claims the coupon now at this
        // position.
        holder.tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reBean = bean;
                getOnKeyReceive();
            }
        });

        return convertView;
    }

    private void getOnKeyReceive() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the coupon id and the user info that SPUtils returns for key 1, both as strings;
        // request id 0 is the value getResultResponse switches on.
        map.put("id", "" + reBean.getFid());
        map.put("userroleid", "" + SPUtils.getUserInfo(context, 1));
        getRequestTask("https://api.example/cscl/app/" + Constant.Url.ReceiveCoupon, map, 0);
    }

    protected void openActivity(Class<?> pClass, android.os.Bundle pBundle) {
        Intent i = new Intent(context, pClass);

        // Extras are attached only when a bundle is given; NewCouponlistActivity is opened with
        // null, so it gets none.
        if (pBundle != null) {
            i.putExtras(pBundle);
        }

        context.startActivity(i);
    }

    public String getStringDate(String currentTime) {
        String s = "";

        if (TextUtils.isEmpty(currentTime)) {

        } else {
            // Expects at least ten characters shaped like yyyy-MM-dd and reads year, month and day
            // from fixed offsets. A shorter non-empty string makes substring throw
            // StringIndexOutOfBoundsException, while null or empty input returns an empty string.
            String year = currentTime.substring(0 , 4);
            String month = currentTime.substring(5 ,7);
            String day = currentTime.substring(8 , 10);
            s = year + "年" + month + "月" + day + "日";
        }

        return s;
    }

    /**
     * 领取成功后移除该券并弹出提示
     */
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                // Removes by object, not by index, so the claimed coupon goes even if rows have
                // shifted since the tap.
                removeItem(reBean);

                final CouponDialog dialog = new CouponDialog(context, "优惠券领取成功", "恭喜亲爱哒，优惠券领取成功，快去好运劵包查看吧~", com.amap.api.navi.R.drawable.amap_navi_selector_radio_broadcast_center);
                dialog.setOnclickListener(new CheckSinglekeyOnclickListener() {
                    @Override
                    public void onOK(String values) {
                        // Confirm opens the coupon list and then dismisses; cancel only dismisses.
                        openActivity(NewCouponlistActivity.class, null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                });
                dialog.setOkText("去看看");
                dialog.setCancelText("以后再看");
                dialog.show();
                break;
        }
    }

    class ViewHolder {
        private TextView tvTime;
        private TextView tvReceive;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvValuable;
    }

}
