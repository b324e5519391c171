/*
 * Binds each comment record into a row showing its time, star score, text and author name, plus an
 * inner four-column grid of the comment's labels drawn by CommentItemAdapter. convert stores the
 * item's label list and the row's RecyclerView in fields and then calls rvCommentItem, which reads
 * both, so those assignments must come before that call.
 */
package com.tortetor.dylogistics.refuel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.CommentBean;
import com.tortetor.dylogistics.refuel.customview.StarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private String[] CHANNELS = {"油品好", "油耐烧", "便宜", "位置方便"};

    private List<String> mDataList = Arrays.asList(CHANNELS);
    private RecyclerView rvComment;
    private CommentItemAdapter commentItemAdapter;
    private List<CommentBean.EnuevaluateBean> evaluateBeanList = new ArrayList<>();
    private Context context;


    public CommentAdapter(@Nullable List<CommentBean> data, Context context) {
        super(R.layout.item_refuel_comment, data);
        this.context = context;
    }

    /**
     * Only delegates to the base adapter.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {

        // These fields are overwritten on every bind, so they only hold the values of the row
        // bound most recently.
        evaluateBeanList = item.getEnuevaluate();

        rvComment = helper.getView(R.id.rv_comment);
        rvCommentItem();

        helper.setText(R.id.tv_time, item.getFcreatetimeString() + "");
        StarView img_one = helper.getView(R.id.img_one);

        img_one.setStarNumber(item.getFscore() + "");
        helper.setText(R.id.tv_comment, item.getFevaluate());
        helper.setText(R.id.tv_name, item.getVmi_user_name());
    }

    private void rvCommentItem() {
        // A fresh layout manager and inner adapter are attached on every bind, so a recycled row
        // never keeps the previous comment's labels.
        GridLayoutManager gridManager = new GridLayoutManager(context, 4);
        rvComment.setLayoutManager(gridManager);
        commentItemAdapter = new CommentItemAdapter(evaluateBeanList, context);
        rvComment.setAdapter(commentItemAdapter);

    }
}
