/*
 * Shows the account balance and links to the payment, bill and bank-card screens. findView wires
 * the three buttons to a shared click listener, hands refreshFremant to HomeActivity and fetches
 * the balance once. getBalance starts an endless spin on the refresh icon and sends a request
 * under HandID 0. A success writes the amount into tvAmount and stops the spin, and an error stops
 * the spin as well. The balance is fetched again on the refresh icon, on every edit of the search
 * field and whenever HomeActivity calls refresh.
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

import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.base.Interface.FramentRefreshImp;
import com.tortetor.dylogistics.BankCardMagActivity;
import com.tortetor.dylogistics.BillActivity;
import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.dylogistics.PaymentActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.TitleBarView;

import java.util.HashMap;

/**
 * 钱包
 */
public class WalletFragment extends BaseFragment implements ButtonClickListener {
    private Button btnSend;
    private LinearLayout btnBill, btnBankG;
    private TitleBarView tbvTitle;
    private String bangUUID = "";
    private EditText etSearch;
    private ImageView ivRefresh;
    private TextView tvAmount;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_wallet, null);
    }

    @Override
    public void onButtonClick(View view) {


    }

    @Override
    public void findView() {

        btnSend = (Button) rootView.findViewById(R.id.btnSend);

        btnBill = (LinearLayout) rootView.findViewById(R.id.btnBill);
        btnBankG = (LinearLayout) rootView.findViewById(R.id.btnBankG);


        // All three buttons share the onclick listener, which switches on the view id.
        btnSend.setOnClickListener(onclick);

        btnBill.setOnClickListener(onclick);
        btnBankG.setOnClickListener(onclick);

        ivRefresh = (ImageView) rootView.findViewById(R.id.ivRefresh);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(watcher);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });
        ((HomeActivity) getActivity()).setRefreshbalanceFremant(refreshFremant);
        tvAmount = (TextView) rootView.findViewById(R.id.tvAmount);
        // Called last, after ivRefresh and tvAmount are found, since the request and its handlers
        // use both views.
        getBalance();
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each character typed into etSearch sends another balance request.
            getBalance();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
                    openActivity(PaymentActivity.class);
                    break;
                case R.id.btnBill:
                    openActivity(BillActivity.class);
                    break;
                case R.id.btnBankG:
                    openActivity(BankCardMagActivity.class);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取余额
     */
    private void getBalance() {
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.refresh);
        animation.setRepeatMode(Animation.RESTART);
        // The spin repeats without end until a success or error handler calls clearAnimation.
        animation.setRepeatCount(Animation.INFINITE);
        ivRefresh.startAnimation(animation);
        // The balance request is sent with no parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        getRequestTask("https://api.example/cscl/app/user/getUserBalance.do", params,
                0);
    }

    private FramentRefreshImp refreshFremant = new FramentRefreshImp() {

        @Override
        public void refresh() {
            getBalance();
        }

        @Override
        public void upload(Bundle bundle) {

        }

        @Override
        public void showCoupos() {

        }
    };

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        // Stops the spin on a failed request, which would otherwise keep turning.
        ivRefresh.clearAnimation();
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        super.getResultResponse(result, HandID);
        switch (HandID) {
            case 0:
                ivRefresh.clearAnimation();
                // The data is shown as sent, after a yen sign; e.g. "12.50" becomes "¥12.50".
                tvAmount.setText("¥" + result.getData());
                break;

            default:
                break;
        }
    }
}
