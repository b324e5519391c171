/*
 * Lists payment methods and records which are selected in results, an array parallel to the list
 * where a non-null entry means selected. select picks by tap, either alone or, in combined mode,
 * the balance (type 0) plus one other method, and only for methods whose feffect is 2. getSelect
 * and getPayType read the selection back and convert draws it. The array is sized once, so the
 * list must not change length afterwards.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.model.GsPayBean;

import java.util.ArrayList;
import java.util.List;

public class RefuelPaymentAdapter extends
        BaseQuickAdapter<GsPayBean, BaseViewHolder> {
    private boolean payAnd = false;
    private Context context;
    private Integer[] results = null;
    private List<GsPayBean> pays;

    public RefuelPaymentAdapter(@Nullable List<GsPayBean> gsPayBeans, Context context) {
        super(R.layout.item_refuel_bank, gsPayBeans);
        this.context = context;
        pays = gsPayBeans;
        // The list passed in must not be null, as its size is read here.
        results = new Integer[pays.size()];

    }

    /**
     * Affects only later select calls; existing selections are kept when the mode changes.
     */
    public void setPayMode(boolean payMode) {
        payAnd = payMode;
    }

    public void select(int position) {
        // Taps on other methods are ignored; convert draws them with gray text.
        if (pays.get(position).getFeffect() == 2) {
            if (payAnd) {
                checkMode(position);
            } else {
                singleMode(position);
            }
        }

    }

    private void singleMode(int position) {
        for (int i = 0; i < results.length; i++) {
            results[i] = null;
        }
        results[position] = 1;
        notifyDataSetChanged();
    }

    // Combined mode: the balance (type 0) may be selected together with one other method
    private void checkMode(int position) {
        // Trace with the balance at 0 and cards at 2 and 3: selecting 0 then 2 gives {0,2},
        // tapping 3 swaps it in for {0,3}, and tapping 3 again leaves {0}.
        if (countSelect() == 2) {
            if (getItem(position).getType() == 0 || results[position] != null) {
                results[position] = null;
            } else {
                for (int i = 0; i < results.length; i++) {
                    if (getItem(i).getType() != 0) {
                        results[i] = null;
                    }
                }
                results[position] = 1;
            }
        } else {
            // A tap on an already selected item also lands in the else branch and keeps it
            // selected, so a lone selection cannot be removed here.
            if (getItem(position).getType() == 0 && results[position] == null) {
                results[position] = 1;
            } else {
                for (int i = 0; i < results.length; i++) {
                    if (getItem(i).getType() != 0) {
                        results[i] = null;
                    }
                }
                results[position] = 1;
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public GsPayBean getItem(int position) {
        return pays.get(position);
    }

    public int countSelect() {
        int count = 0;
        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null when nothing is selected. A single selection gets paymode 0; with two, the
     * non-balance one gets paymode 1, the later one if neither is the balance. The bean in the
     * list is changed in place.
     */
    public GsPayBean getPayType() {
        GsPayBean pay = null;
        List<GsPayBean> ls = getSelect();
        switch (ls.size()) {
            case 1:
                pay = ls.get(0);
                pay.setPaymode(0);
                break;
            case 2:
                for (GsPayBean bean : ls) {
                    if (bean.getType() != 0) {
                        pay = bean;
                        pay.setPaymode(1);
                    }
                }
                break;

        }

        return pay;
    }

    public List<GsPayBean> getSelect() {
        List<GsPayBean> ls = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                ls.add(getItem(i));
            }
        }
        return ls;
    }

    /**
     * Selects exactly these two positions, replacing any earlier selection, only when both have
     * feffect 2; the same position twice selects just that one.
     */
    public void select(int position, int positionRel) {
        if (pays.get(position).getFeffect() == 2) {
            if (pays.get(positionRel).getFeffect() == 2) {
                for (int i = 0; i < results.length; i++) {
                    results[i] = null;
                }
                results[position] = 1;
                results[positionRel] = 1;
                notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder holder, GsPayBean item) {
        int positions = holder.getLayoutPosition();
        if (item.getFeffect() != 2) {
            holder.setTextColor(R.id.tv_commentName, Color.GRAY);
        } else {
            holder.setTextColor(R.id.tv_commentName, Color.BLACK);
            holder.setBackgroundRes(R.id.cl_select, R.drawable.selector_btn_default);
        }
        if (item.getType() == 0) {
            if (item.getFeffect() == 2) {
                // The enabled balance row shows its amount in blue through HTML; a disabled one
                // shows the bank name and amount as plain text.
                holder.setText(R.id.tv_commentName, Html.fromHtml("余额支付    <font color" + "=" + "\"#45B3FF\">" + "¥" + item.getBalance() + "</font>"));
            } else {
                holder.setText(R.id.tv_commentName, item.getBankName() + "    ¥" + item.getBalance());
            }
            holder.setVisible(R.id.view_line, true);
        } else {
            holder.setText(R.id.tv_commentName, item.getBankName());
            holder.setVisible(R.id.view_line, false);
        }
        // Type 4 rows show a forward arrow in place of a selection mark, whatever results holds.
        if (item.getType() == 4) {
            holder.setImageResource(R.id.img_select, R.drawable.payment_success_comment_next);
        } else {
            if (results[positions] == null) {
                holder.setImageResource(R.id.img_select, R.drawable.refuel_pay_no);
            } else {
                holder.setImageResource(R.id.img_select, R.drawable.refuel_pay_yes);
            }
        }
        holder.addOnClickListener(R.id.cl_select);
    }
}
