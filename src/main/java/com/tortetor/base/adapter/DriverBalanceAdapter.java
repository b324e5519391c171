/*
 * Shows a driver's balance records in a list, one row per DriverBaBean, using a ViewHolder cached
 * in each row's tag so recycled rows skip the findViewById lookups. The add, set and remove
 * methods change the caller's list in place and then call notifyDataSetChanged so the list
 * redraws. getView fills the common fields first, then picks labels, state text and remark text
 * from the record's business type and, for withdrawals, from its state and reject type. getMark
 * supplies the "+" or "-" sign placed before every amount.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortetor.dylogistics.R;
import com.tortetor.model.DriverBaBean;

import java.util.List;

public class DriverBalanceAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as is, not copied, so changes made here are visible to the caller
     * and the reverse.
     */
    private List<DriverBaBean> ls;

    private LayoutInflater inflater;

    private Activity con;

    public DriverBalanceAdapter(Activity context, List<DriverBaBean> list) {
        this.ls = list;
        con = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public DriverBaBean getItem(int position) {
        return ls.get(position);
    }

    /**
     * Returns the live backing list; edits made through it do not call notifyDataSetChanged, so
     * the caller must refresh the view.
     */
    public List<DriverBaBean> getAllItem() {
        return ls;
    }

    /**
     * The position must be a valid index of the list; List.set throws for an index outside
     * 0..size-1.
     */
    public void setItem(DriverBaBean queryOrder, int position) {
        this.ls.set(position, queryOrder);
        notifyDataSetChanged();
    }

    public void addItem(List<DriverBaBean> address) {
        this.ls.addAll(address);
        notifyDataSetChanged();
    }

    public void addItem(DriverBaBean bean) {
        this.ls.add(bean);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.ls.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        this.ls.clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Builds or reuses the row view, then binds it. Every branch below must set every text it
        // uses, because a recycled row still holds the previous record's text.
        DriverBaBean bean = getItem(position);
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; the holder goes into the
        // tag so the else branch can read it back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_driverbalance_layout,
                    null);
            holder.tvNumN = (TextView) convertView.findViewById(R.id.tvNumN);
            holder.tvNumber = (TextView) convertView
                  .findViewById(R.id.tvNumber);
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            holder.tvCon = (TextView) convertView.findViewById(R.id.tvCon);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvFreject = (TextView) convertView.findViewById(R.id.tvFreject);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Number, amount and time are set here first so that the default case, which leaves them
        // alone, still shows plain values.
        holder.tvNumber.setText(bean.getNumber());
        holder.tvMoney.setText(bean.getFamount());
        holder.tvTime.setText(bean.getCreateTimeString());
        // Business types 3, 4, 5 and 7 each get their own labels; type 4 shows the order id in the
        // number slot instead of the serial number.
        switch (bean.getFbusinessType()) {
            case 3: // 异常反馈处理
                holder.tvNumN.setText("流水号：");
                holder.tvNumber.setText(bean.getNumber());
                holder.tvTime.setText("异常时间：" + bean.getCreateTimeString());
                holder.tvState.setText("异常反馈");
                holder.tvMoney.setText(getMark(bean) + bean.getFamount());
                holder.tvCon.setText("异常反馈处理结果");
                holder.tvFreject.setText("" + bean.getFremark());
                break;
            case 4: // 运输完成
                holder.tvNumN.setText("订单号：");
                holder.tvNumber.setText(bean.getForderId());
                holder.tvTime.setText("完成时间：" + bean.getCreateTimeString());
                holder.tvState.setText("运费");
                holder.tvMoney.setText(getMark(bean) + bean.getFamount());
                holder.tvCon.setText("订单完成的运费");
                holder.tvFreject.setText("" + bean.getFremark());
                break;
            case 5: // 提现
                holder.tvNumN.setText("流水号:");
                holder.tvNumber.setText(bean.getNumber());
                // Withdraw type 1 shows the Alipay id. Any other type shows the bank name and the
                // last four characters of the account, e.g. "6222001234" (length 10) gives
                // substring(6, 10) = "1234"; the account must have at least four characters, since
                // substring throws otherwise.
                if (bean.getCfwithdrawtype() == 1) {
                    holder.tvCon.setText("提现到 支付宝(" + bean.getCfalipayid() + ")");
                } else {
                    holder.tvCon.setText("提现到 " + bean.getCfbankname() + " 尾号（"
                            + bean.getCfbankaccount().substring(bean.getCfbankaccount().length()-4, bean.getCfbankaccount().length()) + ")");
                }
                holder.tvTime.setText("提现时间:" + bean.getCreateTimeString());
                // States 0, 1 and 2 set the state and reason texts; for any other state both keep
                // whatever the recycled row showed before.
                switch (bean.getCfstate()) {
                    case 0: // 正在处理
                        holder.tvState.setText("正在处理");
                        holder.tvFreject.setText("");
                        break;
                    case 1:
                        holder.tvState.setText("已经汇款");
                        holder.tvFreject.setText("");
                        break;
                    case 2: // 汇款失败
                        holder.tvState.setText("汇款失败");
                        String freject = "";
                        // Reject types 0 to 4 map to a fixed reason; any other value leaves
                        // freject empty, so the reason text is cleared.
                        switch (bean.getCfrejecttype()) {
                            case 0:
                                freject = "请联系客服";
                                break;
                            case 1:
                                freject = "姓名不正确";
                                break;
                            case 2:
                                freject = "帐号信息有误";
                                break;
                            case 3:
                                freject = "开户行不正确";
                                break;
                            case 4:
                                freject = "开户行所在地不正确";
                                break;
                        }
                        holder.tvFreject.setText(freject);
                        break;
                }
                holder.tvMoney.setText(getMark(bean) + bean.getFamount());
                break;
            case 7: // 转介绍费用
                holder.tvNumN.setText("流水号：");
                holder.tvNumber.setText(bean.getNumber());
                holder.tvTime.setText("完成时间：" + bean.getCreateTimeString());
                holder.tvState.setText("转介绍费");
                holder.tvMoney.setText(getMark(bean) + bean.getFamount());
                holder.tvCon.setText("你的参与奖励");
                holder.tvFreject.setText("你参与活动的奖励");
                break;
            // Other business types clear state, content and reason so no text from a recycled row
            // stays, and keep the number, amount and time set above.
            default:
                holder.tvNumN.setText("流水号：");
                holder.tvState.setText("");
                holder.tvCon.setText("");
                holder.tvFreject.setText("");
                break;
        }

        return convertView;
    }

    /**
     * An ftype of 1 gives "+" and any other value gives "-"; e.g. ftype 2 with amount "50" shows
     * "-50".
     */
    private String getMark(DriverBaBean bean) {
        if (bean.getFtype() == 1) {
            return "+";
        }
        return "-";
    }

    /**
     * "" + f turns a null into the text "null", which is then stripped, so null gives "". Every
     * occurrence is removed, including inside words, e.g. "Nullable" becomes "able".
     */
    public String getRemoveNullString(String f) {
        String values = ("" + f).replaceAll("null", "").replaceAll("Null", "");
        return values;
    }

    /**
     * Holds one row's seven text views so getView can rebind without searching the layout again.
     */
    class ViewHolder {
        private TextView tvNumN;
        private TextView tvNumber;
        private TextView tvState;
        private TextView tvCon;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvFreject;

    }

}
