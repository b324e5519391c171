/*
 * Collects an account-verification submission of a name plus two or three photos, uploads them,
 * then logs in again to refresh the stored user record. onCreate picks one of three modes
 * (enterprise shipper, individual shipper, driver) from intent extras and saved user data, and
 * setAuth fills labels and resets the photo slots. Camera or album picks land in the slot of
 * `data` chosen by the tapped image (ivThis). Submit validates the input and starts UploadTask,
 * whose outcome reaches myHandler; on success login() runs, and its reply (HandID 1) rebuilds
 * UserInfo, saves it and finishes. Skip sends a request answered with HandID 0.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.MenuOnclickListener;
import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.ImageUtil;
import com.tortetor.utils.LocalImgUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.PhotoMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能名称：账号认证
 */

public class GSActicvity extends BaseActivity {
    public static final int ACTIVITY_SINGLE_ORIGINAL = 6;
    private ImageView ivPositive, ivBack;
    private Button btnRight;
    private Button btnSkip;
    private int userType;
    private ImageView ivCar;
    private PhotoMenuDialog dialog;
    /**
     * Request code passed to startActivityForResult for the photo picker and matched in
     * onActivityResult.
     */
    private final int ACTIVITY_RESULT_ALBUM = 1101;
    private final int ACTIVITY_RESULT_DELETE = 1102;
    /**
     * Request code that onActivityResult treats as a camera result, read back through
     * photoUtils.getPath().
     */
    private final int ACTIVITY_CAMERA_RT01 = 100;
    //企业 、个人、车主认证
    private Button btnEnt;
    private Button btnInd;
    private EditText etName;
    private TextView tvName;
    private TextView tvUpload;
    private TextView tvTitle;
    private UserInfo user;
    private String pid;
    /**
     * In each mode array, index 0 is the name label and hint, 1 the upload instruction, 2 the
     * title, and 3 the "type" value sent with the upload; for example driver mode sends "-1".
     */
    String[] ent = {"企业全称", "上传营业执照、组织机构代码", "货主认证", "1"};
    String[] ind = {"姓名", "上传身份证", "货主认证", "2"};
    String[] card = {"姓名", "上传驾驶证、行驶证", "司机认证", "-1"};
    /**
     * Comma-separated captions for the two photos, indexed by the setAuth mode: setAuth(1) splits
     * entry 1 into the front and back captions.
     */
    String[] describe = {"营业执照,组织机构代码", "身份证正面,身份证反面", "驾驶证,行驶证"};
    private TextView tvSide, tvOside;
    private int errornum = 0;
    private String type;
    /**
     * Decides which slot of `data` the next picked photo fills: ivPositive goes to 0, ivBack to 1,
     * anything else to 2.
     */
    private int ivThis; //现在操作的控件ID
    /**
     * Message codes that UploadTask posts to myHandler.
     */
    private final int ACTIVITY_UPLOAD_COMPLETE = 2211;
    private final int ACTIVITY_UPLOAD_ERRO = 2233;
    /**
     * When non-empty, a successful skip or login reply finishes the activity.
     */
    private String register;
    private String enterprise;
    private LocalImgUtils photoUtils = new LocalImgUtils();
    /**
     * Three photo paths: 0 front, 1 back, 2 vehicle; an empty string means no photo is chosen yet.
     */
    public ArrayList<String> data = new ArrayList<>(3);
    private String userfirst = "";
    /**
     * Set on submit and read by UploadTask on its worker thread as the "name" parameter.
     */
    private String name1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gs);
        // Must run before setAuth, which writes to the views that init looks up.
        init();
        Intent intent = getIntent();
        //当前角色
        if (intent.getStringExtra("userType") != null) {
            // When the extra is absent userType stays 0, which selects enterprise mode below.
            userType = Integer.parseInt(intent.getStringExtra("userType"));
        }
        //注册时进来的
        if (intent.getStringExtra("register") != null) {
            register = intent.getStringExtra("register");
        }

        if (intent.getStringExtra("enterprise") != null) {
            enterprise = "" + intent.getStringExtra("enterprise");
        }

        if (null != intent.getStringExtra("userfirst")) {
            userfirst = "" + intent.getStringExtra("userfirst");
        }
        user = SPUtils.getUserInfo(this);
        // Mode 0 skips the tab-visibility logic further down, so both tabs stay as laid out.
        if (userType == 0) {
            pid = user.getHid();
            setAuth(0);
        } else {
            if (userType == 1) {
                pid = user.getHid();
                if (TextUtils.isEmpty(enterprise) && TextUtils.isEmpty(userfirst)) {
                    // The stored value is parsed as an int; 1 keeps enterprise mode, any other
                    // number switches to individual mode and marks userfirst so the tab row stays
                    // visible.
                    int rzty = Integer.parseInt(SPUtils.getUserInfo(this, 4));
                    SPUtils.getUserInfo(this);
                    if (rzty == 1) {
                        setAuth(0);
                    } else {
                        userfirst = "1";
                        setAuth(1);
                    }
                } else {
                    setAuth(0);
                }
            } else if (userType == 2) {
                // A driver uploads under the cid when one is stored, otherwise under the plain
                // user id.
                if ("".equals(user.getCid())) {
                    pid = user.getId();
                } else {
                    pid = user.getCid();
                }
                setAuth(2);
            }
            // Hides the tab row when the status is non-empty and not "4" and userfirst is empty;
            // for example status "2" hides it, "" leaves it, and "4" enables the individual tab
            // instead.
            if (!("4".equals(user.getHloginStatus())) && TextUtils.isEmpty(userfirst)) {
                if (!"".equals(user.getHloginStatus())) {
                    findViewById(R.id.laytab).setVisibility(View.GONE);
                }
            } else {
                btnInd.setEnabled(true);
            }
        }
        // Asks for both storage permissions together when either is missing; this does not wait
        // for the answer, and album access is checked again later through pmsCheck.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }

    }

    //认证页面设置
    private void setAuth(int type) {
        // Each call replaces the slot list with three empty strings, so switching tabs drops any
        // photos picked earlier while the images go back to their placeholders.
        String[] auth;
        data = new ArrayList<>(3);
        data.add("");
        data.add("");
        data.add("");
        switch (type) {
            case 0://企业
                auth = ent;
                ivPositive.setImageResource(R.drawable.masterh1);
                ivBack.setImageResource(R.drawable.masterh2);
                btnEnt.setBackgroundResource(R.drawable.tabreb);
                btnInd.setBackgroundColor(Color.WHITE);
                btnSkip.setVisibility(View.GONE);
                tvSide.setText("" + describe[type].split(",")[0]);
                tvOside.setText("" + describe[type].split(",")[1]);
                findViewById(R.id.laydatedil).setVisibility(View.VISIBLE);
                break;
            case 1://个人
                auth = ind;
                ivPositive.setImageResource(R.drawable.master);
                ivBack.setImageResource(R.drawable.master2);
                btnInd.setBackgroundResource(R.drawable.tabreb);
                btnEnt.setBackgroundColor(Color.WHITE);
                btnSkip.setVisibility(View.VISIBLE);
                //设置证书信息不显示
                findViewById(R.id.laydatedil).setVisibility(View.GONE);

                tvSide.setText("" + describe[type].split(",")[0]);
                tvOside.setText("" + describe[type].split(",")[1]);
                break;
            // Driver mode hides the tabs and shows the vehicle-photo row, and that row's
            // visibility is what makes submit require a third photo.
            case 2://车主
                ivPositive.setImageResource(R.drawable.car1);
                ivBack.setImageResource(R.drawable.car2);
                findViewById(R.id.laytab).setVisibility(View.GONE);
                findViewById(R.id.layCar).setVisibility(View.VISIBLE);
                auth = card;
                btnSkip.setVisibility(View.GONE);
                tvSide.setText("" + describe[type].split(",")[0]);
                tvOside.setText("" + describe[type].split(",")[1]);
                break;
            default:
                auth = ent;
                break;
        }
        // The fourth entry of the chosen array becomes the upload "type" parameter.
        this.type = auth[3];
        setText(auth);
    }

    private void setText(String[] auth) {
        tvName.setText(auth[0]);
        // Clears the name so a value typed for one mode is not sent under another.
        etName.setText("");
        etName.setHint(auth[0]);
        tvUpload.setText(auth[1]);
        tvTitle.setText(auth[2]);
    }

    @Override
    public void init() {
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);
        dialog = new PhotoMenuDialog(this);

        ivPositive = (ImageView) findViewById(R.id.ivPositive);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCar = (ImageView) findViewById(R.id.ivCar);
        btnEnt = (Button) findViewById(R.id.btnEnt);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnInd = (Button) findViewById(R.id.btnInd);

        tvName = (TextView) findViewById(R.id.tvName);
        tvUpload = (TextView) findViewById(R.id.tvUpload);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etName = (EditText) findViewById(R.id.etName);
        tvSide = (TextView) findViewById(R.id.tvSide);
        tvOside = (TextView) findViewById(R.id.tvOside);
        // Defaults the target slot to the front image.
        ivThis = R.id.ivPositive;

        // Three empty slots so get(0..2) and set(0..2) work even when setAuth is never called, as
        // for a userType other than 0, 1 or 2.
        data.add("");
        data.add("");
        data.add("");

        dialog.setMenuOnclickListener(menuOnclick);
    }

    //验证用户名
    public boolean isUserNmae(String userName) {
        boolean flag = false;
        String regExp = "^[\\u4E00-\\u9FA50-9a-zA-Z]{1,20}$";
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(userName);
        flag = matcher.matches();
        return flag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:

                String photo1 = data.get(0);
                String photo2 = data.get(1);
                String photo3 = data.get(2);

                name1 = etName.getText().toString();

                // The regex already rejects an empty string; either failure shows the same
                // message.
                if ("".equals(name1) || !isUserNmae(name1)) {
                    showMessage("企业全称和个人姓名只能是中文、字母、数字！");
                    return;
                }

                // Front and back photos are always required, and the vehicle photo only when the
                // vehicle row is visible, that is in driver mode.
                if (!TextUtils.isEmpty(photo1) && !TextUtils.isEmpty(photo2)) {
                    if (findViewById(R.id.layCar).getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(photo3)) {
                            showMessage("请添加车型照片！");

                            return;
                        }
                        List<File> ls = new ArrayList<>();
                        // Paths whose file is missing on disk are skipped without notice, so in
                        // non-driver modes the empty third slot (new File("")) is left out of the
                        // upload.
                        for (String values : data) {
                            File file = new File(values);
                            if (file.exists()) {
                                ls.add(file);
                            }
                        }
                        showLoading("图片上传中...");
                        new UploadTask(ls).execute("");

                    } else {

                        List<File> ls = new ArrayList<>();
                        for (String values : data) {
                            File file = new File(values);
                            if (file.exists()) {
                                ls.add(file);
                            }
                        }
                        showLoading("资料上传中...");
                        new UploadTask(ls).execute("");
                    }
                } else {
                    showMessage("请添加完整图片！");
                }
                break;
            case R.id.btnEnt:
                setAuth(0);
                break;
            case R.id.btnInd:
                setAuth(1);
                break;
            case R.id.ivPositive:
                // Records the target slot before opening the photo menu, since the result arrives
                // later in onActivityResult.
                ivThis = R.id.ivPositive;
                startAlbum();
                break;
            case R.id.ivBack:
                ivThis = R.id.ivBack;
                startAlbum();
                break;
            case R.id.ivCar:
                ivThis = R.id.ivCar;
                startAlbum();
                break;
            case R.id.btnSkip:
                // Sends the stored hid with type "2"; the reply comes back as HandID 0.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", user.getHid());
                map.put("type", "2");
                showLoading("跳过验证...");
                getRequestTask("https://api.freight.example/cscl/app/upload/nextSkip.do", map, 0);
                break;
        }
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        super.getResultResponse(result, HandID);
        closeLoading();
        switch (HandID) {
            case 0:
                // After skipping, a registration flow just finishes; otherwise login() refreshes
                // the user data.
                if (!TextUtils.isEmpty(register)) {
                    finish();
                } else {
                    login();
                }
                break;
            case 1:
                // The response here comes from login(). A fresh UserInfo is built from every
                // element: carType 1 fills the shipper fields and carType 2 the driver fields.
                // Shared fields such as carType and customername end up holding the last
                // element's values; rzty keeps the shipper element's value when there is one.
                closeLoading();
                user = new UserInfo();
                try {
                    JSONArray ja = new JSONArray(result.getData());
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        int carType = jo.getInt("carType");
                        user.setCarType("" + carType);
                        if (user.getHid() == null) {
                            user.setHrztype(jo.getString("rzty"));
                        }
                        if (carType == 1) {
                            user.setHid(jo.getString("ueserid"));
                            user.setHrztype(jo.getString("rzty"));
                            user.setHloginStatus(jo.getString("loginStatus"));
                        } else if (carType == 2) {
                            user.setCid(jo.getString("ueserid"));
                            user.setCloginStatus(jo.getString("loginStatus"));
                        }
                        user.setCustomername(jo.getString("customername"));
                        user.setVmiuserfid(jo.getString("vmiuserfid"));
                        user.setVmiUserPhone(jo.getString("vmiUserPhone"));
                    }
                    // dealJson turns null fields into "" so the "".equals checks below work; when
                    // neither id was found it shows an error, and the next check returns without
                    // saving or finishing.
                    dealJson();
                    if (user.getCid() == null && user.getHid() == null) {
                        return;
                    }

                    // The saved user type decides whether the hid or the cid becomes the main id,
                    // and only a non-empty id is used; the same type is written back.
                    if (SPUtils.getUserType(this) == 1) {
                        if (!"".equals(user.getHid())) {
                            user.setId(user.getHid());
                            SPUtils.putUserType(this, 1);
                        }
                    } else if (SPUtils.getUserType(this) == 2) {
                        if (!"".equals(user.getCid())) {
                            user.setId(user.getCid());
                            SPUtils.putUserType(this, 2);
                        }
                    }
                    // Replaces the stored user record with the one rebuilt from this reply.
                    SPUtils.putUserInfo(this, user);
                    showMessage("提交成功，请耐心等待审核");
                    if (!TextUtils.isEmpty(register)) {
                        finish();
                    } else {
                        // The role number doubles as the result code, so userType 2 returns result
                        // code 2 to the caller.
                        setResult(userType);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("账号信息有误！");
                    return;
                }
                // The activity finishes after the response is parsed.
                finish();
                break;
        }
    }

    /**
     * Only fills in missing fields with ""; it does not stop the caller, which checks the two ids
     * again itself.
     */
    private void dealJson() {
        if (user.getCid() == null && user.getHid() == null) {
            showMessage("账号信息有误！请重新注册！");
            return;
        }
        if (user.getHid() == null) {
            user.setHid("");
        }
        if (user.getHrztype() == null) {
            user.setHrztype("");
        }
        if (user.getHloginStatus() == null) {
            user.setHloginStatus("");
        }
        if (user.getCid() == null) {
            user.setCid("");
        }
        if (user.getCloginStatus() == null) {
            user.setCloginStatus("");
        }
    }

    /**
     * Logs in with the saved credentials; with either one empty it just hides the loader and
     * nothing further happens.
     */
    private void login() {
        showLoading("获取信息中...");
        Map<String, String> map = SPUtils.getNamePwd(GSActicvity.this);
        String name = map.get("name");
        String password = map.get("password");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            closeLoading();
            return;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("fname", name);
        param.put("fpassword", password);
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("versionCode", "" + info.versionCode);
            hashMap.put("versionName", "" + info.versionName);
            // Stores the app version locally under "version" before the request that also sends
            // versionCode.
            new ResultResponse().saveLocalData(getApplicationContext(), "version", hashMap);
            param.put("versionCode", "" + info.versionCode);
            // The reply is handled as HandID 1 in getResultResponse.
            getRequestTask("https://api.freight.example/cscl/app/user/logon.do", param, 1);
        } catch (Exception e) {
            e.printStackTrace();
            closeLoading();
        }
    }

    /**
     * Callbacks from the photo menu dialog, both reached through startAlbum.
     */
    MenuOnclickListener menuOnclick = new MenuOnclickListener() {
        @Override
        public void onPhoto() {
            // The camera opens only when pmsCheck returns true.
            boolean state = pmsCheck(new String[]{Manifest.permission.CAMERA}, 0);
            if (state)
                photoUtils.intentPhoto(GSActicvity.this, 0);
        }

        @Override
        public void onAlbum() {
            boolean state = pmsCheck(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            if (state) {
                Intent intent = new Intent(GSActicvity.this, SelectPhotoActivity.class);
                // Asks the picker for a single image with no earlier selections counted.
                intent.putExtra("ActivityFlag", SelectPhotoActivity.ACTIVITY_RESULT_MULTIPLE);
                intent.putExtra("DataSize", 0);
                intent.putExtra("IMGMAX", 1);
                startActivityForResult(intent, ACTIVITY_RESULT_ALBUM);
            }
        }
    };

    public void startAlbum() {
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        String result;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_ALBUM:

                    List<String> paths = data1.getStringArrayListExtra("ImgPaths");
                    // A path already held in any slot is refused, even when it is the same photo
                    // picked again for the same slot.
                    if (data.contains(paths.get(0))) {
                        showShortToast("不能添加相同照片");
                        break;
                    } else {
                        // Only a result with exactly one path is stored.
                        if (paths != null && paths.size() > 0 && paths.size() == 1) {
                            if (ivThis == R.id.ivPositive) {
                                //正面
                                data.set(0, paths.get(0));
                                ImageUtil.displayImage("file:///" + data.get(0), ivPositive);
                            } else if (ivThis == R.id.ivBack) {
                                data.set(1, paths.get(0));
                                ImageUtil.displayImage("file:///" + data.get(1), ivBack);
                            } else {
                                data.set(2, paths.get(0));
                                ImageUtil.displayImage("file:///" + data.get(2), ivCar);
                            }
                        }
                        break;
                    }
                case ACTIVITY_CAMERA_RT01:
                    result = photoUtils.getPath();
                    // The same duplicate rule applies to camera shots, and an empty path is
                    // ignored.
                    if (data.contains(result)) {
                        showShortToast("不能添加相同照片");
                        break;
                    } else {
                        if (!TextUtils.isEmpty(result)) {
                            if (ivThis == R.id.ivPositive) {
                                data.set(0, result);
                                ImageUtil.displayImage("file:///" + data.get(0), ivPositive);
                            } else if (ivThis == R.id.ivBack) {
                                data.set(1, result);
                                ImageUtil.displayImage("file:///" + data.get(1), ivBack);
                            } else {
                                data.set(2, result);
                                ImageUtil.displayImage("file:///" + data.get(2), ivCar);
                            }
                        }
                        break;
                    }
            }
        }
    }

    @SuppressLint("NewApi")
    class UploadTask extends AsyncTask<String, Integer, String> {
        List<File> paths;

        public UploadTask(List<File> ls) {
            this.paths = ls;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                String URL = "https://api.freight.example/cscl/app/upload/uploadImg.do";
                Map<String, String> parame = new HashMap<String, String>();
                // pid, type and name1 are read from the activity as they stand when the task runs.
                parame.put("id", pid);
                parame.put("type", type);
                parame.put("name", name1);
                // Any exception leaves response null, which onPostExecute reports as a failed
                // upload.
                response = UploadUtil.uploadFile(paths, URL, parame);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; a null reply, a "success" value other than "true" or
            // unparseable JSON all count as errors.
            closeLoading();
            Message msg = new Message();
            if (result == null) {
                msg.what = ACTIVITY_UPLOAD_ERRO;
            } else {
                Log.e("HttpConnUpdate", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("success");
                    if ("true".equals(state)) {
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
     * Created with the default constructor, so its messages run on the thread that built the
     * activity; success triggers login() to refresh the user data, and failure only shows a
     * message.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVITY_UPLOAD_COMPLETE:
                    login();
                    break;
                case ACTIVITY_UPLOAD_ERRO:
                    showMessage("上传失败！");
                    break;
                default:
                    break;
            }
        }
    };
}
