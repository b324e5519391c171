/*
 * Shows one shop's comments in a paged list with pull-to-refresh and load-more. The shop id comes
 * from the "fid" intent extra, and getCommentList sends a request tagged 0 to replace the list or
 * 1 to append a page. getResultResponse and getResultResponseError switch on the same tags. The
 * page field moves forward or back to match, and the isRefresh and isLoadmore flags decide which
 * refresh-layout indicator to close. The adapter is rebuilt for each tag-0 result and only
 * notified for tag-1 results.
 */
package com.tortetor.dylogistics.refuel.main;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortetor.base.BaseActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.adapter.CommentAdapter;
import com.tortetor.dylogistics.refuel.bean.CommentBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.Constant;
import com.tortetor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonListActivity extends BaseActivity {

    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_comment_list)
    RecyclerView rvCommentList;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Stays "" when the intent has no "fid" extra, and then initv sends no initial request.
     */
    private String shopId="";
    /**
     * Page number of the last page requested, counting from 1; the refresh and load-more listeners
     * change it before each request.
     */
    private int page = 1;
    /**
     * Page size sent as "rows" with each request.
     */
    private int rows = 10;
    /**
     * Set only by the pull-to-refresh listener, so the first load in initv never calls
     * finishRefresh.
     */
    private boolean isRefresh = false;
    /**
     * Set only by the load-more listener, so a tag-1 response closes the load-more indicator only
     * when that gesture started it.
     */
    private boolean isLoadmore = false;
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);
        setWindowStatus();
        initv();
    }


    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        // 状态栏颜色
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this,0,clTop);
        // When StatusBarLightMode returns 0, the white status bar colour is applied again with 50
        // in place of 0.
        if (StatusBarUtil.StatusBarLightMode(CommonListActivity.this)==0) {
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }

    @OnClick({R.id.ll_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back://返回
                finish();
                break;
        }
    }

    //获取评论信息
    private void getCommentList(int id){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fshop_id", shopId);
        paramsMap.put("page",""+page);
        paramsMap.put("rows",""+rows);
        getRequestTask("https://api.example/cscl/app/" + Constant.Url.commentList, paramsMap, id);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID){
            case 0:
                // The list is replaced by the returned page and a new adapter is built around that
                // new instance, which tag-1 responses then append into.
                commentBeanList.clear();
                commentBeanList = result.getList(CommentBean.class);
                setCommentAdapter();
                if (isRefresh){
                    refreshLayout.finishRefresh(true);
                    isRefresh = false;
                }
                break;
            case  1:
                // This appends to the instance the adapter already holds, so a notify is enough.
                // If no case-0 response has arrived yet, the adapter is created here.
                commentBeanList.addAll(result.getList(CommentBean.class));
                if (adapter == null) {
                    setCommentAdapter();
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (isLoadmore){
                    refreshLayout.finishLoadmore(true);
                    isLoadmore = false;
                }
                break;
        }
    }

    protected void getResultResponseError(ResultResponse result, int HandID) {
        switch (HandID){
            case 0:
                // Only the replace request falls back to the base error handling; page is left as
                // is because refresh already reset it to 1.
                super.getResultResponseError(result, HandID);
                if (isRefresh){
                    refreshLayout.finishRefresh(false);
                    isRefresh = false;
                }
                break;
            case 1:
                // Undoes the increment from onLoadmore, so a failed request for page 3 leaves page
                // at 2 and the next load-more asks for 3 again.
                page--;
                if (isLoadmore){
                    refreshLayout.finishLoadmore(false);
                    isLoadmore = false;
                }
                break;
        }
    }

    public void initv(){
        tvTitle.setText("全部评价");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCommentList.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("fid")) {
            shopId = bundle.getString("fid");
        }

        // Without a shop id no request is sent, and the list stays empty until the user refreshes.
        if (!"".equals(shopId)) {
            getCommentList(0);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                // Page goes back to 1 so the tag-0 response replaces the list from the start.
                page = 1;
                getCommentList(0);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadmore = true;
                // Page is increased before the request, so after the first page (page 1) this asks
                // for page 2.
                page++;
                getCommentList(1);
            }
        });
    }

    private void setCommentAdapter(){
        // Called for each tag-0 result, and for a tag-1 result when no adapter exists yet; each
        // call binds a new adapter to the current list instance.
        adapter = new CommentAdapter(commentBeanList,this);
        // scale-in load animation
        adapter.openLoadAnimation(2);
        rvCommentList.setAdapter(adapter);
    }
}
