/*
 * Shows one label of a comment per cell using the base_item2 layout; CommentAdapter creates one of
 * these for each bound comment and lays its cells out four to a row.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.CommentBean;

import java.util.List;

public class CommentItemAdapter extends BaseQuickAdapter<CommentBean.EnuevaluateBean, BaseViewHolder> {
    private Context context;

    public CommentItemAdapter(@Nullable List<CommentBean.EnuevaluateBean> data, Context context) {
        super(R.layout.base_item2, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean.EnuevaluateBean item) {

        helper.setText(R.id.tv_commentName, item.getFlabel());


    }

}
