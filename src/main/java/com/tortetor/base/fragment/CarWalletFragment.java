/*
 * Wallet screen that shows the user's balance and links to withdrawal, bill and cash-management
 * screens. On first creation findView wires the controls and fetches the balance at once. The
 * refresh icon, every edit in the search box and the HomeActivity refresh callback all go through
 * getBalance. getBalance starts an endlessly spinning animation on the icon and posts with handler
 * id 0. The success hook for id 0 stops the spin and writes the amount, and the error hook stops
 * it after the base class shows the message.
 */
package com.tortetor.base.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.Interface.FramentRefreshImp;
import com.tortetor.dylogistics.BillActivity;
import com.tortetor.dylogistics.CashManageActivity;
import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.WdawActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.TitleBarView;

import java.util.HashMap;

public class CarWalletFragment extends BaseFragment {

    private TitleBarView tbvTitle;
    private Button btnSend;
    private LinearLayout btnBill,btnBankG;
    private EditText etSearch;
    private ImageView ivRefresh;
    private TextView tvAmount;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_carwallet, null);
    }

    @Override
    public void findView() {
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnBill = (LinearLayout) rootView.findViewById(R.id.btnBill);
        btnBankG = (LinearLayout) rootView.findViewById(R.id.btnBankG);
        btnSend.setOnClickListener(onclick);
        btnBill.setOnClickListener(onclick);
        btnBankG.setOnClickListener(onclick);
        ivRefresh = (ImageView) rootView.findViewById(R.id.ivRefresh);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });
        etSearch.addTextChangedListener(watcher);
        ((HomeActivity) getActivity()).setRefreshCarFremant(refreshFremant);
        tvAmount = (TextView) rootView.findViewById(R.id.tvAmount);
        // findView runs only when the root view is first built, so this first load happens once
        // per fragment instance and not on each view recreation.
        getBalance();
    }

    private void getBalance() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.refresh);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        ivRefresh.startAnimation(animation);
        // The request carries no parameters, so the balance is fetched for whatever session the
        // server associates with the connection.
        HashMap<String, String> params = new HashMap<>();
        // Id 0 is what getResultResponse switches on to treat the reply as the balance.
        getRequestTask("https://wl.example/cscl/app/user/getUserBalance.do", params, 0);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The typed text is not put into the request. Each change simply starts another
            // balance request and restarts the spin.
            getBalance();
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSend:
                    openActivity(WdawActivity.class);
                    break;
                case R.id.btnBill:
                    openActivity(BillActivity.class);
                    break;
                case R.id.btnBankG:
                    openActivity(CashManageActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        // The base method closes the dialog and shows the message or sends the user to login. The
        // spin is then stopped so the icon does not keep turning after a failure.
        super.getResultResponseError(result, HandID);
        ivRefresh.clearAnimation();
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        super.getResultResponse(result, HandID);
        switch (HandID) {
            case 0:
                ivRefresh.clearAnimation();
                // The amount is shown exactly as the server's data string with a yuan sign in
                // front, so data "12.50" displays as "¥12.50".
                tvAmount.setText("¥" + result.getData());
                break;
        }
    }

    private FramentRefreshImp refreshFremant = new FramentRefreshImp() {
        @Override
        public void refresh() {
            getBalance();
        }

        @Override
        public void showCoupos() {

        }

        @Override
        public void upload(Bundle bundle) {

        }
    };
}
