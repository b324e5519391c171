/*
 * Collects the extra details needed to bind the bank card described by a BankBean from the
 * launching Intent, checks them, and submits them. It then hands off to GetBankCodeActivity to
 * verify a code. Credit cards (ftype 2) also need an expiry date and a security code. One
 * TextWatcher shared by the four inputs greys out the next button until the required fields are
 * non-empty, and btnNext runs stricter checks before sending the request. The agreement page is a
 * WebView inside llAccept that takes the place of the llEdit form. Back navigation closes that
 * page before it leaves the screen.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.utils.EccUtils;
import com.tortetor.model.BankBean;
import com.tortetor.model.BankParam;
import com.tortetor.model.ResultResponse;

import java.util.HashMap;

/**
 * 绑定银行卡界面
 */
public class BindBankActivity extends BaseActivity {

	private CheckBox cbAgr;
	private Button btnNext;
	private EditText etExTime;
	private EditText etScode;
	private EditText etPhone;
	private EditText etuCard;
	private ImageView ivLock;
	private TextView tvBankName;
	private BankBean bean;
	private LinearLayout linCredit;
	private WebView acceptContent;
	private String url;
	/**
	 * This is the request code passed to GetBankCodeActivity. onActivityResult compares the
	 * child's result code against it, so the child must return 1631 for this screen to close.
	 */
	public static final int INTENTFINSH = 1631;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindbankcard);
		// Without a bean there is nothing to show or submit, so the screen closes at once. The
		// return keeps init and initData from running on a finishing activity.
		if(this.getIntent().getSerializableExtra("bankBean") != null){
			bean = (BankBean) this.getIntent().getSerializableExtra("bankBean");
		}else{
			showShortToast("未获取到银行卡信息!");
			finish();
			return;
		}
		init();
		initData();
	}
	@Override
	public void onBackPressed() {
		// Back works in two levels. If the agreement page is open, it is hidden and the form comes
		// back. Only when the page is already gone does the activity finish. backbtn repeats the
		// same logic for the on-screen back button.
		if(findViewById(R.id.llAccept).getVisibility() == View.GONE){
			finish();
		}else{
			findViewById(R.id.llAccept).setVisibility(View.GONE);
			findViewById(R.id.llEdit).setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void backbtn(View v) {
		if(findViewById(R.id.llAccept).getVisibility() == View.GONE){
			finish();
		}else{
			findViewById(R.id.llAccept).setVisibility(View.GONE);
			findViewById(R.id.llEdit).setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void init() {
		super.init();
		linCredit = (LinearLayout)findViewById(R.id.linCredit);
		ivLock = (ImageView)findViewById(R.id.ivLock);
		etExTime = (EditText)findViewById(R.id.etExTime);
		etScode = (EditText)findViewById(R.id.etScode);
		etPhone = (EditText)findViewById(R.id.etPhone);
		etuCard = (EditText)findViewById(R.id.etuCard);
		tvBankName = (TextView)findViewById(R.id.tvBankName);
		cbAgr = (CheckBox)findViewById(R.id.cbAgr);
		btnNext = (Button)findViewById(R.id.btnNext);
		acceptContent = (WebView)findViewById(R.id.acceptContent);
		// A plain WebViewClient keeps link navigation on the agreement page inside this WebView
		// instead of passing it to a browser.
		acceptContent.getSettings().setJavaScriptEnabled(true);
		acceptContent.setWebViewClient(new WebViewClient());
		// A single watcher instance serves all four fields, because afterTextChanged reads every
		// field again rather than only the one that changed.
		TextChanged chanfed = new TextChanged();
		etExTime.addTextChangedListener(chanfed);
		etScode.addTextChangedListener(chanfed);
		etPhone.addTextChangedListener(chanfed);
		etuCard.addTextChangedListener(chanfed);
	}
	private void initData() {
		// The label is the bank name, two spaces, then the card kind. ftype 2 counts as a credit
		// card and shows the credit-only row. Every other value counts as a debit card.
		String typaN = bean.getFbankName()+"  ";
		if(bean.getFtype() == 2){
			linCredit.setVisibility(View.VISIBLE);
			typaN+="信用卡";
		}else{
			linCredit.setVisibility(View.GONE);
			typaN+="借记卡";
		}
		tvBankName.setText(typaN);
	}
	public void btnNext(View v) {
		String exTime = etExTime.getText().toString();
		String scode = etScode.getText().toString();
		String phone = etPhone.getText().toString();
		String card = etuCard.getText().toString();
		// The ID check rejects only a non-empty value of length 15 or 18 that EccUtils.isIDCard
		// refuses. An empty value, or one of any other length, passes this step.
		if(!TextUtils.isEmpty(card) && ((card.length() == 15 || card.length() == 18)
				&& (!EccUtils.isIDCard(card)))){
			showShortToast("请输入身份证号码!");
			return;
		}
		if(bean.getFtype() == 2){
			// The expiry must pass EccUtils.isExTime. It is later split on "/", so "09/03" gives
			// month "09" and year "03".
			if(TextUtils.isEmpty(exTime) || !EccUtils.isExTime(exTime)){
				showShortToast("逾期时间格式:月/年  09/03");
				return;
			}
			// Only a minimum length of 3 characters is enforced here.
			if(TextUtils.isEmpty(scode) || scode.length()<3){
				showShortToast("请输入3位数字安全码!");
				return;
			}
		}
		if(!EccUtils.isChinaPhoneLegal(phone)){
			showShortToast("请输入正确手机号码!");
			return;
		}
		if(!cbAgr.isChecked()){
			showShortToast("请同意用户协议!");
			return;
		}
		// The loading dialog stays up until getResultResponse or getResultResponseError closes it.
		showLoading("正在提交。。。");
		HashMap<String,String> param = new HashMap<String, String>();
		param.put("fbankName", bean.getFbankName());
		param.put("fbankCardType", bean.getFtype()+"");
		param.put("fcardNumber", bean.getFcarNumber());
		param.put("ftel", phone);
		param.put("fname", bean.getFuserName());
		param.put("fcard", card);
		param.put("fbankCarID", bean.getFid());
		param.put("fcardpaytype", bean.getFvercode());
		if(bean.getFtype() == 2){
			param.put("fcreditCardCvn", scode);
			param.put("fcreditCardYear", exTime.split("/")[1]);
			param.put("fcreditCardMonth", exTime.split("/")[0]);
		}
		// HandID 0 sends the success reply to case 0 in getResultResponse.
		this.getRequestTask("https://service.example/cscl/app/query/userBankUpData.do", param, 0);
	}
	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		closeLoading();
	}
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		super.getResultResponse(result, HandID);
		closeLoading();
		switch (HandID) {
		case 0:
			// Opens the verification screen with the verify code, the phone just entered, and the
			// request descriptions from structureParam. It waits for a result under INTENTFINSH.
			Bundle bundle = new Bundle();
			bundle.putString("fverifyCode", bean.getFvercode());
			bundle.putString("fphone", etPhone.getText().toString());
			bundle.putSerializable("BankParam", structureParam());
			openActivity(GetBankCodeActivity.class,bundle,INTENTFINSH);
			break;
		default:
			break;
		}
	}
	/**
	 * Describes two requests for the verification screen. The "get" request (id 0) asks for the
	 * code again for this card number. The "sub" request sends the card number and verify code to
	 * the check endpoint.
	 */
	public BankParam structureParam() {
		BankParam param = new BankParam();
		param.getpGet().put("fcardNumber", bean.getFcarNumber());
		param.setUrlGet("https://service.example/cscl/app/query/userBankAgainCode.do");
		param.setId(0);
		param.getpSub().put("fcardNumber", bean.getFcarNumber());
		param.getpSub().put("fverifyCode", bean.getFvercode());
		param.setUrlSub("https://service.example/cscl/app/query/userBankCheckCode.do");
		return param;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The agreement link swaps the form for the WebView page and loads it. appact swaps the
		// form back.
		case R.id.tvAgr:
			findViewById(R.id.llAccept).setVisibility(View.VISIBLE);
			findViewById(R.id.llEdit).setVisibility(View.GONE);
			url = "http://help.example/Help/huiyuan.html";
			acceptContent.loadUrl(url);
			break;
		case R.id.appact:
			findViewById(R.id.llAccept).setVisibility(View.GONE);
			findViewById(R.id.llEdit).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	class TextChanged implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			String exTime = etExTime.getText().toString();
			String scode = etScode.getText().toString();
			String phone = etPhone.getText().toString();
			String card = etuCard.getText().toString();
			// A credit card needs all four fields non-empty before the button turns red and
			// clickable. A debit card needs only the phone and the ID.
			if(bean.getFtype() == 2){
				if(TextUtils.isEmpty(exTime) || TextUtils.isEmpty(scode)
						|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(card)){
					btnNext.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
					btnNext.setTextColor(Color.GRAY);
					btnNext.setClickable(false);
				}else{
					btnNext.setBackgroundResource(R.drawable.selector_btn_red);
					btnNext.setTextColor(Color.WHITE);
					btnNext.setClickable(true);
				}

				// The lock icon shows only when the security code has exactly 3 characters.
				// INVISIBLE keeps the icon's space in the layout.
				if(!TextUtils.isEmpty(scode) && scode.length() == 3){
					ivLock.setVisibility(View.VISIBLE);
				}else{
					ivLock.setVisibility(View.INVISIBLE);
				}
			}else{
				if(TextUtils.isEmpty(phone)|| TextUtils.isEmpty(card)){
					btnNext.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
					btnNext.setTextColor(Color.GRAY);
					btnNext.setClickable(false);
				}else{
					btnNext.setBackgroundResource(R.drawable.selector_btn_red);
					btnNext.setTextColor(Color.WHITE);
					btnNext.setClickable(true);
				}
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode. Only a child result of 1631 closes this
		// screen, and it passes 1920 up to its own caller.
		switch (resultCode) {
		case INTENTFINSH:
			setResult(1920);
			finish();
			break;
		default:
			break;
		}
	}
}
