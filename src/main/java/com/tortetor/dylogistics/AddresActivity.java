/*
 * Shows the user's saved addresses of one type at a time, loaded page by page from a server, with
 * swipe actions to edit or delete a row and a button to add one. One shared parameter map,
 * hashMap, carries user id, type, page number and page size into every load. getData sends it with
 * handle 0, and getResultResponse parses the JSON reply into AddressBean objects for initData.
 * Setting adapter to null before a load makes the reply start a fresh list, while a non-null
 * adapter makes it an appended page. Deleting goes through a confirm dialog and a handle-1 request
 * whose success reloads page 1.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.SwipeMentOpenPosition;
import com.tortetor.base.adapter.AddresAdapter;
import com.tortetor.model.AddressBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.SwipeMenu;
import com.tortetor.view.SwipeMenuCreator;
import com.tortetor.view.SwipeMenuItem;
import com.tortetor.view.SwipeMenuXListView;
import com.tortetor.view.XListView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddresActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private SwipeMenuXListView lvAaddres;
    private LinearLayout layLoad;
    private AddresAdapter adapter;
    /**
     * Keys "id", "type", "pagenum" and "pagesize" are set in onResume; later code changes only
     * pagenum and type.
     */
    private HashMap<String, String> hashMap;// 获取数据加载参数
    /**
     * Holds only the rows parsed from the latest reply; initData either gives it to a new adapter
     * or appends it with addItem.
     */
    private List<AddressBean> datas;
    /**
     * Either 1 or 2, set by the tab buttons in onClick; it is sent as "type" and given to new
     * addresses.
     */
    private int addressType = 1;// 车辆地址
    private AnimationDrawable animationLoad;// 加载框动画
    private ImageView ivLoad;// 加载图片
    private int pagesize = 10;// 每次加载数据的数量
    /**
     * Set in getData and cleared in both response callbacks; only onLoadMore checks it.
     */
    private boolean isrun = false;// 正在加载时，不执行下次加载；
    private Button btnVehicle, btnFraction;
    private FrameLayout carLoc_noOrder;// 无数据布局；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addres);
        lvAaddres = (SwipeMenuXListView) findViewById(R.id.lvAaddres);
        layLoad = (LinearLayout) findViewById(R.id.layLoad);
        carLoc_noOrder = (FrameLayout) findViewById(R.id.carLoc_noOrder);
        ivLoad = (ImageView) findViewById(R.id.ivLoad);
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws at startup.
        animationLoad = (AnimationDrawable) ivLoad.getDrawable();
        hashMap = new HashMap<String, String>();
        lvAaddres.setPullLoadEnable(true);
        lvAaddres.setPullRefreshEnable(true);
        lvAaddres.setXListViewListener(this);
        lvAaddres.setOnItemClickListener(this);
        // Lets the list report swipe-open and swipe-close events to mSwipeMentOpenPosition, which
        // keeps the adapter's row state in step.
        lvAaddres.setmSwipeMent(mSwipeMentOpenPosition);
        createMenu();
    }

    /**
     * Results from the create screen are not read; onResume reloads the list once it closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return from another screen such as create or edit, so
        // each return reloads page 1 of the current type.
        super.onResume();
        closeLoadView();
        closeView();
        // Dropping the adapter makes initData build a new one, replacing rows instead of
        // appending.
        adapter = null;
        hashMap.put("id", "" + SPUtils.getUserInfo(this, 1));
        hashMap.put("type", "" + addressType);
        hashMap.put("pagenum", "1");
        hashMap.put("pagesize", "" + pagesize);
        getData();
        // Closing first and then showing leaves the spinner running while the request is out;
        // closeLoadView in the reply hides it.
        showLoadView();
    }

    public void btnRight(View v) {
        super.btnRight(v);
        // When state is false nothing opens here; permissionsCallback opens the create screen
        // instead once both location permissions are granted.
        boolean state = pmsCheck(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        if (state){
            Bundle bundle = new Bundle();
            bundle.putString("addrest", "1");
            // The create screen gets a blank AddressBean whose only set field is the current type,
            // so a new address belongs to the tab being viewed.
            AddressBean address = new AddressBean();
            address.setType(""+addressType);
            bundle.putSerializable("address", address);
            openActivity(AddresCreateActivity.class, bundle, 1);
        }
    }

    // 获取网络数据；
    public void getData() {
        // Set before sending so a load-more is refused until a reply or an error clears it.
        isrun = true;
        getRequestTask("https://api.shipping.example/cscl/app/query/loadAddress.do", hashMap, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // HandID 0 is a list load from getData; 1 is the delete sent from delAddress.
        switch (HandID) {
            case 0:
                isrun = false;
                closeLoadView();
                closeView();
                try {
                    datas = new ArrayList<AddressBean>();
                    AddressBean bean;
                    // datas is replaced before parsing. A missing field in any object throws, the
                    // catch swallows it and initData is skipped; a fresh load then shows an empty
                    // list, a further page keeps the rows already shown.
                    JSONArray ja = new JSONArray(result.getData());
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        bean = new AddressBean();
                        bean.setId(jo.getString("id"));
                        bean.setUserRoleId(jo.getString("userRoleId"));
                        bean.setAddressName(jo.getString("addressName"));
                        bean.setLinkMan(jo.getString("linkMan"));
                        bean.setLinkPhone(jo.getString("linkPhone"));
                        bean.setType(jo.getString("type"));
                        bean.setLongitude(jo.getString("longitude"));
                        bean.setLatitude(jo.getString("latitude"));
                        datas.add(bean);
                    }
                    initData(result.getTotal());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (adapter == null) {
                        adapter = new AddresAdapter(this, new ArrayList<AddressBean>(), lvAaddres, 1);
                        lvAaddres.setAdapter(adapter);
                        carLoc_noOrder.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A successful delete resets to page 1 and reloads, so the removed row disappears and
            // row positions match the server list again.
            case 1:
                showMessage("删除成功！");
                adapter = null;
                hashMap.put("pagenum", "1");
                hashMap.put("type", "" + addressType);
                showLoadView();
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        // Cleared on error too, or onLoadMore would refuse every later page.
        isrun = false;
        closeLoadView();
        closeView();
    }

    /**
     * With adapter null the reply becomes the whole list; otherwise it is appended. The no-data
     * view follows the total row count, so an empty later page does not show it while earlier rows
     * exist. The footer gets the page size, parsed back from hashMap so "10" becomes 10, and the
     * server's total.
     */
    private void initData(int total) {
        if (adapter == null) {
            adapter = new AddresAdapter(this, datas, lvAaddres, 1);
            lvAaddres.setAdapter(adapter);
        } else {
            adapter.addItem(datas);
        }
        if (adapter == null || adapter.getCount() == 0) {
            carLoc_noOrder.setVisibility(View.VISIBLE);
        } else {
            carLoc_noOrder.setVisibility(View.GONE);
        }
        lvAaddres.setRefreshTime();
        lvAaddres.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
    }

    /**
     * Item order matters: edit is added first and delete second, and these become the index values
     * 0 and 1 handled in the click listener below. Both items are 90 dp wide, converted to pixels
     * for the current density.
     */
    public void createMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x9C, 0x00)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("修改");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lvAaddres.setMenuCreator(creator);

        // listener item click event
        lvAaddres.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Ignored while a reload has dropped the adapter, since getItem would have no
                // adapter to read from.
                if (adapter == null) {
                    return;
                }
                switch (index) {
                    case 0:// 修改
                        // open
                        Bundle bundle = new Bundle();
                        // The edit screen receives the row's bean under the key "addres"; it is
                        // opened without a request code, and onResume reloads the list on return.
                        bundle.putSerializable("addres", adapter.getItem(position));
                        openActivity(AddresEditActivity.class, bundle);
                        break;
                    case 1:// 删除
                        // delete
                        delAddress(position);
                        break;
                }
            }
        });
    }

    /**
     * 删除地址
     *
     * @param positions
     */
    public void delAddress(final int positions) {
        // The dialog is created in progress style, shown, then switched to a warning with yes and
        // no buttons. setCancelable(false) means it closes only through those buttons.
        final SweetAlertDialog pDialog = new SweetAlertDialog(AddresActivity.this,
                SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("删除地址");
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setContentText("您将删除该地址，是否继续？");
        pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmText("是");
        pDialog.setCancelText("否");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // The row's id is read at confirmation time, and the handle-1 reply reloads the
                // list.
                position = positions;
                HashMap<String, String> params = new HashMap<>();
                params.put("id", adapter.getItem(position).getId());
                getRequestTask("https://api.shipping.example/cscl/app/appaddress/delete.do", params, 1);
            }
        });
    }

    // 记录当前滑动的列表项position
    int position = -1;

    /**
     * onPosition(int) shifts the reported position by one, the same offset onItemClick uses for
     * openMenu, and onDelPosition passes -1 to refreshState.
     */
    SwipeMentOpenPosition mSwipeMentOpenPosition = new SwipeMentOpenPosition() {

        @Override
        public void onPosition() {
        }

        @Override
        public void onDelPosition() {
            if (adapter != null) {
                adapter.refreshState(-1);
            }
        }

        @Override
        public void onPosition(int position) {
            if (adapter != null) {
                adapter.refreshState(position - 1);
            }
        }
    };

    private int dp2px(int dp) {
        // At density 2.0, 90 dp becomes 180 px; applyDimension returns a float that is truncated
        // to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 of the current type; unlike onLoadMore it does not
        // check isrun.
        adapter = null;
        if (hashMap != null) {
            hashMap.put("pagenum", "1");
            hashMap.put("type", "" + addressType);
            getData();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isrun) {
            if (hashMap != null) {
                // The next page follows from rows already shown: 20 rows with pagesize 10 request
                // page 3, and with no adapter the load starts at page 1.
                int pagenum = adapter == null ? 1 : adapter.getCount() / pagesize + 1;
                hashMap.put("pagenum", "" + pagenum);
                getData();
            } else {
                closeView();
            }
        } else {
            // Stops the footer spinner even though no request is sent.
            closeView();
        }
    }

    public void closeView() {
        lvAaddres.stopRefresh();
        lvAaddres.stopLoadMore();
    }

    public void showLoadView() {
        layLoad.setVisibility(View.VISIBLE);
        // The isRunning checks let these be called repeatedly without restarting or
        // double-stopping the animation.
        if (!animationLoad.isRunning()) {
            animationLoad.start();
        }
    }

    public void closeLoadView() {
        layLoad.setVisibility(View.GONE);
        if (animationLoad.isRunning()) {
            animationLoad.stop();
        }
    }

    /**
     * Looks up the view by id on each call; only the tab indicators in onClick use it.
     */
    private void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both tabs do the same reset: hide the no-data view, swap indicator visibility, set
        // addressType, drop the adapter and load page 1 of the new type.
        switch (v.getId()) {
            case R.id.btnVehicle:
                carLoc_noOrder.setVisibility(View.GONE);
                setVisibility(R.id.linVehicle, View.VISIBLE);
                setVisibility(R.id.linFraction, View.INVISIBLE);
                addressType = 1;
                adapter = null;
                hashMap.put("pagenum", "1");
                hashMap.put("type", "" + addressType);// 1=车辆、2=网点地址
                showLoadView();
                getData();
                break;
            case R.id.btnFraction:
                carLoc_noOrder.setVisibility(View.GONE);
                setVisibility(R.id.linVehicle, View.INVISIBLE);
                setVisibility(R.id.linFraction, View.VISIBLE);
                addressType = 2;
                adapter = null;
                hashMap.put("pagenum", "1");
                hashMap.put("type", "" + addressType);
                showLoadView();
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens the row's swipe menu rather than another screen; the position is shifted by
        // one, matching onPosition.
        lvAaddres.openMenu(position - 1);
    }

    @Override
    public void permissionsCallback(List<String> permissions) {
        // Opens the create screen the same way btnRight does, but only when both coarse and fine
        // location appear in permissions; otherwise nothing happens.
        boolean iscall = false;
        if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            iscall = true;
        }
        if (iscall) {
            Bundle bundle = new Bundle();
            bundle.putString("addrest", "1");
            AddressBean address = new AddressBean();
            address.setType(""+addressType);
            bundle.putSerializable("address", address);
            openActivity(AddresCreateActivity.class, bundle, 1);
        }
    }
}
