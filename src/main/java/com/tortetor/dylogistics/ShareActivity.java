/*
 * Shows the user's share link as a QR code and sends it through WeChat or SMS. On every onResume,
 * the screen asks the server for the link using the stored user id. getResultResponse stores the
 * reply's data field in share, and initData draws the QR image and saves it to a file. The share
 * buttons reuse share, which holds 1234567 until a reply arrives. When the screen is started with
 * a wxshare extra, onCreate also shows a result dialog: success for OK and error for any other
 * value.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.QRcodeUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
    private IWXAPI api;
    private ImageView ivCQ;
    private Bitmap bitmap;
    private String share = "1234567";

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        setContentView(R.layout.activity_share);
        init();
        Intent intent = getIntent();
        // Only the wxshare extra is tested for emptiness; wxshareStr supplies the dialog title.
        if (!TextUtils.isEmpty(intent.getStringExtra("wxshare"))) {
            String paytypeStr = intent.getStringExtra("wxshareStr");
            String paytype = intent.getStringExtra("wxshare");
            pDialog = new SweetAlertDialog(ShareActivity.this);
            pDialog.setTitleText(paytypeStr);
            pDialog.showCancelButton(false);
            pDialog.setConfirmText("确定");
            if (paytype.equals("OK")) {
                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            pDialog.show();
        }
    }
    @Override
    protected void onResume() {
        // The QR content is requested on every resume, so returning to this screen fetches it
        // again.
        super.onResume();
        getOrderDetail();
    }

    public void getOrderDetail() {
        showLoading("正在加载...");
        HashMap<String, String> param = new HashMap<>();
        param.put("urid", SPUtils.getUserInfo(this, 1));
        getRequestTask("https://api.logistics.example/cscl/app/query/loadQrcode.do", param, 0);
    }

    @Override
    public void init() {
        ivCQ = (ImageView) findViewById(R.id.ivCQ);
    }

    public void initData() {
        // Integer steps give three quarters of the screen width, used for both sides; for example,
        // 1080 / 2 = 540, 540 * 3 = 1620, and 1620 / 2 = 810 pixels.
        int mWidth = getWidthAndHeight()[0] / 2 * 3 / 2;
        bitmap = QRcodeUtils.getQRcodeAndLogo(getApplicationContext(), share, mWidth, mWidth, R.drawable.ic_launcher);
        if (bitmap != null) {
            ivCQ.setImageBitmap(bitmap);
        }
        QRcodeUtils.saveBitmap(new File(QRcodeUtils.saveQRcode), bitmap);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // The loading indicator closes before parsing, so a parse failure still removes it; on
        // failure share keeps its earlier value.
        closeLoading();
        switch (HandID) {
            case 0:
                try {
                    Log.e("share", "json=" + result.getJson());
                    // Whatever JSON type sits under data is stored in its string form.
                    share = new JSONObject(result.getJson()).get("data").toString();
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    public void shareWX(int scene) {
        WXWebpageObject localWXTextObject = new WXWebpageObject();
        localWXTextObject.webpageUrl = share;
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                localWXTextObject);
        localWXMediaMessage.title = "欢迎注册一路好运!";
        localWXMediaMessage.description = "注册享好礼，更多优惠等你来！";

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The icon is scaled to 150 by 150. The full-size bitmap is recycled once scaled, and the
        // thumbnail is recycled inside bmpToByteArray after compression.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        localWXMediaMessage.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = String.valueOf(System.currentTimeMillis());
        localReq.message = localWXMediaMessage;
        localReq.scene = scene;
        // This later assignment replaces the timestamp, so every request is sent with the
        // transaction wxshare.
        localReq.transaction = "wxshare";
        api.sendReq(localReq);
        // The activity closes right after handing the request to the WeChat API.
        finish();
    }

    private static final int THUMB_SIZE = 150;

    /**
     * A random UUID string has 36 characters, 4 of them hyphens, so this returns 32 hex
     * characters.
     */
    private String getUUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        return str.replace("-", "");
    }


    public byte[] getByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bit = baos.toByteArray();
        return bit;

    }


    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        // Closes the loading indicator started in getOrderDetail when the request fails.
        closeLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btnWXP://微信好友
                // Both WeChat targets need the WeChat app installed; without it only a toast is
                // shown.
                if (api.isWXAppInstalled()) {
                    shareWX(SendMessageToWX.Req.WXSceneSession);
                } else {
                    showShortToast("请安装微信APP后重试！");
                }
                break;
            case R.id.btnWXF://微信朋友圈
                if (api.isWXAppInstalled()) {

                    shareWX(SendMessageToWX.Req.WXSceneTimeline);
                } else {
                    showShortToast("请安装微信APP后重试！");
                }
                break;
            case R.id.btnPHONE://短信
                sendSMS("欢迎注册一路好运！注册享好礼，更多优惠等你来！\n" + share);
                break;
            default:
                break;
        }
    }

    private void sendSMS(String smsBody) {
        // smsto: with no number leaves the choice of recipient to the user, and sms_body fills in
        // the message text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", smsBody);
        startActivity(mIntent);


    }

    /**
     * Bitmap转换成PNG格式的byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Compresses before the optional recycle, since a recycled bitmap can no longer be drawn
        // from. A close failure is only logged, and the bytes are still returned.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
