/*
 * Builds the personal-center screen: a grid of function entries, the user's name and photo, and
 * completed-order and rating counts. findView fills the menu list from the user type, binds it to
 * the grid, shows the stored name and any local photo, requests the counts, and hands
 * refreshFremant to HomeActivity. A grid tap passes the entry's stored "id" to personal(), which
 * opens a screen, shows a toast or offers a phone call. The count response comes back through
 * getResultResponse under HandID 0. instanceRootView has to run before findView, because findView
 * reads rootView and getData reads userType, both set there.
 */
package com.tortetor.base.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.tortetor.base.Interface.FramentRefreshImp;
import com.tortetor.dylogistics.AddresActivity;
import com.tortetor.dylogistics.FeedbackActivity;
import com.tortetor.dylogistics.GSActicvity;
import com.tortetor.dylogistics.GSPActivity;
import com.tortetor.dylogistics.HelpActivity;
import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.dylogistics.LoginActivity;
import com.tortetor.dylogistics.NewCouponlistActivity;
import com.tortetor.dylogistics.RefuelActivity;
import com.tortetor.dylogistics.SecurityActivity;
import com.tortetor.dylogistics.UserDetailedActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.ImageUtil;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment {
    private GridView gridView;
    /**
     * Menu rows for the grid; each map holds "img" (a drawable id), "name" (the label) and "id"
     * (the index into ions and names that personal() switches on).
     */
    private List<HashMap<String, Object>> lsmap;
    private LinearLayout btnPerson;
    private EditText etSearch;
    private FramentRefreshImp reshimp;
    private UserInfo user;
    private ImageView ivPhoto;
    private TextView tvOCount, tvCCount, ivName;
    /**
     * Read once in instanceRootView; 1 shows the full menu, any other value shows only the carmenu
     * subset.
     */
    private int userType;
    private String userRole;
    PushAgent mPushAgent;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout is not attached here.
        rootView = inflater.inflate(com.tortetor.dylogistics.R.layout.fragment_me, null);
        user = SPUtils.getUserInfo(activity);
        userType = SPUtils.getUserType(activity);
    }

    public void getCount() {
        hashMap = new HashMap<String, String>();

        hashMap.put("userId", SPUtils.getUserInfo(activity, 1) + "");

        // HandID 0 routes the reply to case 0 of getResultResponse, which fills tvOCount and
        // tvCCount.
        getRequestTask("https://api.example/cscl/app/order/getEndOrderCount.do", hashMap, 0);

    }

    @Override
    public void findView() {
        gridView = (GridView) rootView.findViewById(com.tortetor.dylogistics.R.id.gridView);
        btnPerson = (LinearLayout) rootView.findViewById(com.tortetor.dylogistics.R.id.btnPerson);
        tvOCount = (TextView) rootView.findViewById(com.tortetor.dylogistics.R.id.tvOCount);
        ivPhoto = (ImageView) rootView.findViewById(com.tortetor.dylogistics.R.id.ivPhoto);
        tvCCount = (TextView) rootView.findViewById(com.tortetor.dylogistics.R.id.tvCCount);
        ivName = (TextView) rootView.findViewById(com.tortetor.dylogistics.R.id.ivName);
        etSearch = (EditText) rootView.findViewById(com.tortetor.dylogistics.R.id.etSearch);
        etSearch.addTextChangedListener(watcher);
        // Shows the value stored under index 8 of the saved user info as the name.
        ivName.setText(SPUtils.getUserInfo(activity, 8) + "");
        // getData must come first, because initData builds the adapter over the lsmap list that
        // getData creates.
        getData();
        initData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Uses the row's stored "id" rather than the grid position, because the reduced
                // menu skips entries; e.g. position 1 in the carmenu grid carries id 4 and so
                // opens identity verification.
                personal(Integer.valueOf(lsmap.get(position).get("id")
                        .toString()));

            }
        });
        btnPerson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // HomeActivity.ACTIVITY_MY_REFRESH is passed along with the user-detail screen.
                openActivity(UserDetailedActivity.class, HomeActivity.ACTIVITY_MY_REFRESH);
            }
        });
        ResultResponse result = new ResultResponse();
        // Reads "imgpath" from the "userImage" local data, defaulting to empty; an empty path
        // gives a File that does not exist, so no image is loaded.
        String path = result.readLocalData(activity, "userImage").getString("imgpath", "");
        File file = new File("" + path);

        if (file.exists()) {
            ImageUtil.displayImage("file:///" + path, ivPhoto);
        }
        getCount();
        ((HomeActivity) getActivity()).setRefreshFremant(refreshFremant);

    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        super.getResultResponse(result, HandID);
        closeLoading();
        switch (HandID) {
            case 0:

                try {
                    // The data is parsed as a JSON array and only its first object is used; an
                    // empty array leaves both labels unchanged.
                    JSONArray ja=new JSONArray(result.getData());
                    if(ja.length()>0) {
                        JSONObject jo=ja.getJSONObject(0);
                        // Removing the text "null" leaves just the prefix when the server sends no
                        // value for the field.
                        tvOCount.setText("已完成订单"+jo.getString("endOrderTimes").replaceAll("null",""));
                        tvCCount.setText("被评价"+jo.getString("rateTimes").replaceAll("null",""));
                    }
                } catch (Exception e) {
                    // Any parse error or missing key is only printed, and the labels keep their
                    // previous text.
                    e.printStackTrace();
                }
                break;
        }
    }

    protected void onOpsition(int position) {
        // Shows the label of the row at that position in lsmap as a toast.
        showShortToast(lsmap.get(position).get("name") + "");
    }

    /**
     * Every edit in etSearch triggers a full refresh, re-requesting the counts and reloading the
     * photo.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            refreshFremant.refresh();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Parallel to names: index i pairs an icon with a label, and that same i is the id personal()
     * acts on; both arrays hold nine entries.
     */
    int[] ions = {R.drawable.status_bar_battery_cutout_charging_bg_day,
            R.drawable.amap_navi_selector_radio_broadcast_center_black,
            R.drawable.amap_navi_selector_radio_broadcast_right,
            com.tortetor.dylogistics.R.drawable.upgradegl,
            R.drawable.amap_navi_icon_back_black,
            com.tortetor.dylogistics.R.drawable.setinggl,
            R.drawable.amap_navi_hud_sou11,
            R.drawable.landback_l,
            R.drawable.amap_navi_v4_fromto_prefer_checkbox_selector};
    String[] names = {"加油服务", "优惠券", "一键客服", "企业用户", "身份认证", "设置", "地址管理",
            "帮助", "意见反馈"};
    /**
     * Indexes into ions and names for users whose type is not 1: fuel service, identity
     * verification, customer service, settings, help and feedback.
     */
    int carmenu[] = {0, 4, 2, 5, 7,8};

    public void initData() {

        // The "img" value goes to the icIon view and the "name" value to tvName in each grid cell.
        SimpleAdapter adapter = new SimpleAdapter(activity, lsmap,
                com.tortetor.dylogistics.R.layout.item_ucfunction_layout, new String[]{
                "img", "name"}, new int[]{
                com.tortetor.dylogistics.R.id.icIon, com.tortetor.dylogistics.R.id.tvName});
        gridView.setAdapter(adapter);

    }

    public void getData() {
        lsmap = new ArrayList<HashMap<String, Object>>();

        // Type 1 gets all nine entries with ids 0 to 8; any other type gets six, in carmenu order.
        if (userType == 1) {
            int len = ions.length;
            for (int i = 0; i < len; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("img", ions[i]);
                map.put("name", names[i]);
                map.put("id", i);
                lsmap.add(map);
            }

        } else {
            for (int i = 0; i< carmenu.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("img", ions[carmenu[i]]);
                map.put("name", names[carmenu[i]]);
                map.put("id", carmenu[i]);

                lsmap.add(map);
            }

        }
    }

    private void personal(int position) {

        boolean state;
        UserInfo users;
        Bundle bundle;
        String rzt;
        // Cases 0 to 8 match the indexes of names, so changing that array means changing these
        // cases too.
        switch (position) {
            case 0:
              openActivity(RefuelActivity.class);

                break;
            case 1:
                openActivity(NewCouponlistActivity.class);
                break;
            case 2:
                // The call dialog is shown only when pmsCheck returns true for CALL_PHONE.
                state = ((HomeActivity) getActivity()).pmsCheck(new String[]{Manifest.permission.CALL_PHONE}, 0);
                if (state) {
                    callHelp();
                }
                break;

            case 3:
                rzt = SPUtils.getUserInfo(activity, 4);
                // An empty stored value counts as 0; a value that is not a number makes parseInt
                // throw.
                int rzty = TextUtils.isEmpty(rzt) ? 0 : Integer.parseInt(rzt);
                UserInfo user = SPUtils.getUserInfo(activity);
                // A stored value of 1 marks an enterprise user, so only a toast is shown and
                // nothing is opened.
                if (rzty == 1) {
                    showShortToast("你已是企业用户");
                } else {
                    // Login status "3" means the application is under review, so the review screen
                    // opens next to the notice.
                    if (user.getHloginStatus().equals("3")) {
                        showShortToast("您的信息，正在审核");
                        openActivity(GSPActivity.class);
                    } else {
                        // The "enterprise" flag marks this registration as an enterprise request,
                        // unlike case 4, which sends "userfirst".
                        bundle = new Bundle();
                        bundle.putString("userType", "1");
                        bundle.putString("enterprise", "1");
                        bundle.putString("register", "register");
                        openActivity(GSActicvity.class, bundle);

                    }
                }
                break;

            case 4:
                int rztys;
                users = SPUtils.getUserInfo(activity);
                rzt = SPUtils.getUserInfo(activity, 4);
                if (!TextUtils.isEmpty(rzt)) {
                    rztys = Integer.parseInt(rzt);
                } else {
                    rztys = 0;
                }
                // Any non-zero stored value or a car type of "2" counts as already verified; e.g.
                // an empty value with car type "2" still shows the toast.
                if (!(rztys == 0) || users.getCarType().equals("2")) {
                    showShortToast("你已经通过认证!");

                } else {

                    // A pending review ("3") opens the review screen instead of starting a new
                    // registration.
                    if (users.getHloginStatus().equals("3")) {
                        openActivity(GSPActivity.class);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("userType", "1");
                        bundle.putString("userfirst", "1");
                        bundle.putString("register", "register");
                        openActivity(GSActicvity.class, bundle);
                    }
                }
                break;
                case 5:
                    // SecurityActivity is opened with HomeActivity.INTENT_EXTRAS_HOME_EXIT.
                    openActivity(SecurityActivity.class, HomeActivity.INTENT_EXTRAS_HOME_EXIT);
                    break;
                case 6:
                    openActivity(AddresActivity.class);
                    break;
                case 7:
                    openActivity(HelpActivity.class);
                    break;
                case 8:
                    openActivity(FeedbackActivity.class);
                    break;

                default:
                    break;
            }
        }

    /**
     * 客服电话
     */
    private void callHelp() {
        // Reuses the loading dialog as a yes/no prompt by changing it to the normal type and
        // adding confirm and cancel buttons.
        showLoading("联系我们");
        pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        pDialog.setContentText("客服工作时间：8：00-17：30\n电话：4000000000\n是否拨打？");
        pDialog.showCancelButton(true);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // ACTION_CALL dials at once instead of opening the dialer, which is why case 2
                // checks CALL_PHONE before this dialog appears.
                Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                startActivity(callintent);
                sweetAlertDialog.dismiss();
            }
        });
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
    }
  /**
   * Given to HomeActivity in findView and also called by the search watcher; only refresh does any
   * work, the other two callbacks are empty.
   */
  private   FramentRefreshImp refreshFremant = new FramentRefreshImp() {

        @Override
        public void refresh() {
            getCount();
            ResultResponse result = new ResultResponse();
            String path = result.readLocalData(activity, "userImage").getString("imgpath", "");
            File file = new File("" + path);
            /* 本地文件方式 */
            if (file.exists()) {
                ImageUtil.displayImage("file:///" + path, ivPhoto);
            }
        }

        @Override
        public void upload(Bundle bundle) {

        }

        @Override
        public void showCoupos() {

        }
    };

    /**
     * Stores user type 0 and a UserInfo made of eleven empty strings over the saved user, then
     * opens the login screen.
     */
    private void logout() {
        SPUtils.putUserType(activity, 0);// 退出传0
        user = new UserInfo("", "", "", "", "", "", "", "", "", "", "");
        SPUtils.putUserInfo(activity, user);
        openActivity(LoginActivity.class);

    }


}
