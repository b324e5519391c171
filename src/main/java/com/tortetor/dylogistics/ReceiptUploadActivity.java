/*
 * Lets a driver pick up to three receipt photos for an order and upload them in one request. The
 * grid's data list always ends with a type -1 "add" tile, and picked photos are inserted ahead of
 * it. Tapping that tile opens SelectPhotoActivity, and the returned paths rebuild the adapter
 * through initData. Submitting runs UploadTask off the main thread, which turns the server reply
 * into a message for myHandler. myHandler updates the shared loading dialog, and it also handles
 * delete requests sent by the grid adapter.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.ReceiptGridPicAdapter;
import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.model.OrderPicBean;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.NoScroolGridView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单上传activity
 */

public class ReceiptUploadActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Kept as a field so permissionsCallback can launch the same request if the camera permission
     * check does not pass at once.
     */
    private Intent photoIntent;
    private final int ACTIVITY_RESULT_ALBUM = 1101;
    private final int ACTIVITY_UPLOAD_COMPLETE = 2211;
    private final int ACTIVITY_UPLOAD_ERRO = 2233;
    /**
     * Public so the adapter, which is given myHandler, can send a delete request carrying the
     * item's position in arg1.
     */
    public static final int ACTIVITY_RESULT_DELETE = 1102;
    public static final int ACTIVITY_SINGLE_ORIGINAL = 6;

    private final int PIC_NUMBER_MAX = 3;//图片最大上传数量

    /**
     * Backs the grid; the last entry is the add tile created in init, and picked photos come
     * before it.
     */
    private ArrayList<OrderPicBean> datas = new ArrayList<>();
    private String orderId;
    private String orderDetailId;  //上传回单详情id
    private String title;
    private NoScroolGridView gridView = null;
    private ReceiptGridPicAdapter adapter = null;
    private Button btnSubmit;
    private TextView tvlog;
    private TextView tvlog2;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_upload);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        title = intent.getStringExtra("title");
        orderDetailId = intent.getStringExtra("orderDetailId");

        init();
        initData();
    }

    /**
     * Rebuilds the adapter over datas and enables submit only when a photo exists besides the add
     * tile; for example, two photos plus the tile give size 3, and 3 - 1 = 2 > 0 enables it.
     */
    private void initData() {
        adapter = new ReceiptGridPicAdapter(this, datas, myHandler);
        gridView.setAdapter(adapter);
        if ((datas.size() - 1 > 0)) {
            btnSubmit.setBackgroundResource(R.drawable.selector_btn_red);
            btnSubmit.setClickable(true);
        } else {
            btnSubmit.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
            btnSubmit.setClickable(false);
        }
    }

    @Override
    public void init() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvlog = (TextView) findViewById(R.id.tvlog);
        tvlog2 = (TextView) findViewById(R.id.tvlog2);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }


        gridView = (NoScroolGridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);


        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

        String strlog = "<font color='red'>" + "客户签字" + "</font>" + "的出库单据。";
        tvlog.setText(Html.fromHtml("1.有出库单据的，请上传" + strlog));
        String strlog2 = "<font color='red'>" + "货物照片" + "</font>" + "。";
        tvlog2.setText(Html.fromHtml("2.无出库单据的，请上传卸货完成后" + strlog2));

        // Adds the trailing add tile; getDataString and btnSubmit skip it because its type is -1.
        OrderPicBean megBean = new OrderPicBean();
        megBean.setResoure(R.drawable.pic_upload_driver);
        megBean.setType(-1);
        datas.add(megBean);
    }

    /**
     * Only the add tile reacts. With fewer than PIC_NUMBER_MAX photos it sends the current paths,
     * their count and the limit, so the picker can show what is chosen and cap the total.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((-1 == adapter.getItem(position).getType())) {
            ArrayList<String> paths = getDataString();
            if (PIC_NUMBER_MAX > paths.size()) {
                photoIntent = new Intent(this, SelectPhotoActivity.class);
                photoIntent.putExtra("ActivityFlag", SelectPhotoActivity.ACTIVITY_RESULT_MULTIPLE);
                photoIntent.putExtra("DataSize", paths.size());
                photoIntent.putStringArrayListExtra("Data", paths);
                photoIntent.putExtra("IMGMAX", PIC_NUMBER_MAX);
                // If the check does not pass, the launch waits for permissionsCallback.
                boolean state = pmsCheck(new String[]{Manifest.permission.CAMERA}, 0X0);
                if (state)
                    startActivityForResult(photoIntent, ACTIVITY_RESULT_ALBUM);
            } else {
                showShortToast("最多上传" + PIC_NUMBER_MAX + "张。。。");
            }
        }
    }

    /**
     * Collects the paths of every entry except the add tile, in grid order.
     */
    private ArrayList<String> getDataString() {
        ArrayList<String> paths = new ArrayList<>();
        for (OrderPicBean bean : datas) {
            if (bean.getType() != -1)
                paths.add(bean.getUrl());
        }
        return paths;
    }

    /**
     * Uploads only paths that are non-empty and still exist on disk, so a deleted image is dropped
     * rather than failing the whole upload.
     */
    public void btnSubmit(View v) {
        List<File> ls = new ArrayList<>();
        for (OrderPicBean bean : datas) {
            if (bean.getType() != -1 && !TextUtils.isEmpty(bean.getUrl())) {
                File file = new File(bean.getUrl());
                if (file.exists())
                    ls.add(file);
            }
        }
        if (ls.size() <= 0) {
            showMessage("请添加图片！");
        } else {
            showLoading("上传图片中。。。");
            // Makes the dialog non-dismissable while the request runs; myHandler later turns this
            // same dialog into the result.
            pDialog.showCancelButton(false);
            pDialog.setCanceledOnTouchOutside(false);
            // The empty string argument is ignored by doInBackground.
            new UploadTask(ls).execute("");
        }
    }

    class UploadTask extends AsyncTask<String, Integer, String> {
        List<File> ls;

        public UploadTask(List<File> ls) {
            this.ls = ls;
        }

        @Override
        protected String doInBackground(String... params) {
            return UploadUtil.uploadFile(ls, getUrl());
        }

        /**
         * Runs on the main thread. A null reply, a "success" value other than "true", or
         * unparsable JSON all map to ACTIVITY_UPLOAD_ERRO.
         */
        @Override
        protected void onPostExecute(String result) {
            Message msg = new Message();
            if (result == null) {
                msg.what = ACTIVITY_UPLOAD_ERRO;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("true".equals(jsonObject.getString("success"))) {
                        msg.what = ACTIVITY_UPLOAD_COMPLETE;
                    } else {
                        msg.what = ACTIVITY_UPLOAD_ERRO;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = ACTIVITY_UPLOAD_ERRO;
                }
            }
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the upload address with userId, orderId and orderDetailId as query parameters; a null
     * extra is appended as the text "null".
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder("https://app.example/cscl/app/order/receiptSave.do?");
        sb.append("userId=").append(SPUtils.getUserInfo(this, 1));
        sb.append("&orderId=").append(orderId);
        sb.append("&orderDetailId=").append(orderDetailId);
        return sb.toString();
    }

    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, confirming closes the dialog and finishes the activity.
                case ACTIVITY_UPLOAD_COMPLETE:
                    if (pDialog != null) {
                        pDialog.setTitleText("上传成功！");
                        pDialog.showCancelButton(false);
                        pDialog.setCanceledOnTouchOutside(true);
                        pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setConfirmText("确定");
                        pDialog.setCancelable(false);
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        });
                    }
                    break;
                // On failure, confirming only dismisses the dialog, so the photos stay and the
                // user can submit again.
                case ACTIVITY_UPLOAD_ERRO:
                    if (pDialog != null) {
                        pDialog.setTitleText("上传失败！");
                        pDialog.showCancelButton(false);
                        pDialog.setCanceledOnTouchOutside(true);
                        pDialog.setCancelable(false);
                        pDialog.setConfirmText("确定");
                        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }
                    break;
                case ACTIVITY_RESULT_DELETE:
                    if (adapter != null) {
                        adapter.removeItem(msg.arg1);
                    }
                    break;
            }
        }
    };

    /**
     * Inserting each path at index 0 keeps the add tile last but reverses the returned order:
     * paths [a, b] become [b, a, tile].
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_ALBUM:
                    List<String> paths = resultData.getStringArrayListExtra("ImgPaths");
                    for (String path : paths) {
                        OrderPicBean bean = new OrderPicBean();
                        bean.setUrl(path);
                        datas.add(0, bean);
                    }
                    // Re-running initData refreshes the grid and the submit button state.
                    initData();
                    break;
            }
        }
    }

    private void updataPic(String path, int position) {
        if (TextUtils.isEmpty(path)) {
            showShortToast("未查找到图片。。。");
        } else {
            OrderPicBean bean = new OrderPicBean();
            if (position == -1) {
                bean.setType(-1);
                datas.add(position, bean);
            } else {
                datas.add(bean);
            }
        }
    }

    private void updataPic(String path) {
        updataPic(path, -1);
    }

    ////////以下处理权限请求
    @Override
    public void permissionsCallback(List<String> permissions) {
        if (permissions.contains(Manifest.permission.CAMERA)) {
            startActivityForResult(photoIntent, ACTIVITY_RESULT_ALBUM);
        }
    }
}
