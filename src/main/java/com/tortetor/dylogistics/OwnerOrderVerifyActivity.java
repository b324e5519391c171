/*
 * Shows a password-entry view and, once input finishes, sends the order detail id, the typed
 * security code and a packed payment payload in one request tagged with handler id 0; the
 * BaseActivity callbacks then report the outcome. finishOrder builds that payload from the
 * Serializable order passed in the intent and from stored user info, so both intent extras should
 * be set before input completes. Success responses for ids 0 and 2 show a timed dialog, return
 * result code 1 and close the screen, while error responses show a timed error dialog and leave it
 * open. The inherited pDialog, created in onCreate, is reused by every dialog.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.Base64;
import com.tortetor.utils.RAS;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.OnPasswordInputFinish;
import com.tortetor.view.PasswordView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class OwnerOrderVerifyActivity extends BaseActivity {
	/**
	 * Order detail id read from the intent in onCreate and sent unchanged as orderDetailId.
	 */
	private String id;
	/**
	 * Source of the order number, creator phone and freight; if the extra is missing this is null,
	 * the first getNumber call throws inside finishOrder's try, and PayInfo is sent as null.
	 */
	private OrderDetailBean order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the anonymous listener can read the entered password when input finishes.
		final PasswordView pwdView = new PasswordView(this);
		setContentView(pwdView);
		Intent intent = getIntent();
		id = intent.getStringExtra("orderDetailId");
		order = (OrderDetailBean) intent.getSerializableExtra("order");
		// Created as a progress dialog; the response callbacks later switch its type to success or
		// error before showing it.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderDetailId", id);
				params.put("securityCode", pwdView.getStrPassword());
				// finishOrder runs at the moment input finishes, so OrderTime is the time of that
				// submit rather than the time the screen opened; the value may be null if building
				// failed.
				params.put("PayInfo", finishOrder());
				params.put("url", "http://203.0.113.13/DJBankV2/Action_Pay/DJPay/Pay/OrderCreate");
				// Handler id 0 routes the reply to case 0 of getResultResponse or
				// getResultResponseError.
				getRequestTask("https://logistics.example/cscl/app/orderDetail/passRecAdd.do", params, 0);
			}
		});
	}
	
	/**
	 * Builds the payment info: every field RSA-encrypted, wrapped in {"data": ...} and Base64-encoded.
	 * Returns null if building fails.
	 */
	public String finishOrder()
    {
        String result = null;
        try
        {
            JSONObject requestJson = new JSONObject();
            JSONObject dataJson = new JSONObject();
            dataJson.put("OrderNumber", RAS.encrypt(order.getNumber(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));

            dataJson.put("OrderType", RAS.encrypt("退款", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));

            Calendar date = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            // The pattern yields 12 digits whose last four are HHmm, so at 09:05 the substring
            // taken below is "0905"; data and OrderTime are both formatted from the same Calendar
            // instant and therefore match.
            String data = format.format(date.getTime());
            dataJson.put("OrderTime", RAS.encrypt(format.format(date.getTime()), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));

            dataJson.put("Developer", RAS.encrypt("CS", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));
            dataJson.put("Drawee", RAS.encrypt(order.getCreatorPhone(), "MIGfMA0GCSmIKKn2TBLKQZNSO0HTLITHsOAZyJMcd6jrm+XuGH5sicIlv3ZRx02SJkvcBoNGJfC5taVu2PoHp4Yyfa1WJV9QrunaJUWOASlC1XvtSm2ui41AzHtoJi8QtVj+MNxw7DrOIIZrk+f8i+BdHN+V+ybLI4wt8I+XEkWM0BT8xrSGyX2e57LsRt5Mt4E8gXpwS5PoRqSvOnUPSLIV"));
            dataJson.put("Payee", RAS.encrypt(SPUtils.getUserInfo(this, 10), "MIGfMA0GCSmIKKn2TBLKQZNSO0HTLITHsOAZyJMcd6jrm+XuGH5sicIlv3ZRx02SJkvcBoNGJfC5taVu2PoHp4Yyfa1WJV9QrunaJUWOASlC1XvtSm2ui41AzHtoJi8QtVj+MNxw7DrOIIZrk+f8i+BdHN+V+ybLI4wt8I+XEkWM0BT8xrSGyX2e57LsRt5Mt4E8gXpwS5PoRqSvOnUPSLIV"));
            dataJson.put("PayType", RAS.encrypt("系统", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));
            dataJson.put("BankName", RAS.encrypt("DJ银行司机运费", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));
            // the account number field carries the last four digits of the order time
            dataJson.put("BankAccountNo", RAS.encrypt(data.substring(data.length()-4, data.length()), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl5nbvmL8Q8tYGcJAgwS4qdqp2Rwme5FKaR+11vXy89Biu8ruF/KmdS4pk+4gEmoPuHLFc6V6VQ77CgtpgboBDjveUn3HnsN1N2LH/hmn8gDvw+0e7lLDFVEGC6L8d9z+yj0zGe0XMDeEW5zJlVCA2FOYqoQAOkIntynv/nfyP6wIDAQAB"));
            // Concatenating with "" turns the freight value into its string form before
            // encryption.
            dataJson.put("Money", RAS.encrypt(order.getFreight() + "", "MIGfMA0GCSmIKKn2TBLKQZNSO0HTLITHsOAZyJMcd6jrm+XuGH5sicIlv3ZRx02SJkvcBoNGJfC5taVu2PoHp4Yyfa1WJV9QrunaJUWOASlC1XvtSm2ui41AzHtoJi8QtVj+MNxw7DrOIIZrk+f8i+BdHN+V+ybLI4wt8I+XEkWM0BT8xrSGyX2e57LsRt5Mt4E8gXpwS5PoRqSvOnUPSLIV"));
            dataJson.put("PayPassword", RAS.encrypt("<PAY_PASSWORD>", "MIGfMA0GCSmIKKn2TBLKQZNSO0HTLITHsOAZyJMcd6jrm+XuGH5sicIlv3ZRx02SJkvcBoNGJfC5taVu2PoHp4Yyfa1WJV9QrunaJUWOASlC1XvtSm2ui41AzHtoJi8QtVj+MNxw7DrOIIZrk+f8i+BdHN+V+ybLI4wt8I+XEkWM0BT8xrSGyX2e57LsRt5Mt4E8gXpwS5PoRqSvOnUPSLIV"));
            requestJson.put("data", dataJson);

            // getBytes uses the platform default charset, which on Android is UTF-8, so the
            // Chinese literals are encoded as UTF-8 before Base64.
            result = Base64.encode(requestJson.toString().getBytes());
        }
        catch (Exception e)
        {
            // The exception is only printed; result stays null and the caller still sends the
            // request.
            e.printStackTrace();
        }
        return result;
    }
	
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// Only ids 0 and 2 are handled; a success for any other id does nothing.
		switch (HandID) {
		case 0:
			String msg = result.getMsg();
		
			// A message containing this substring gets the fixed title below; any other message is
			// shown as the title itself, and both paths end the same way.
			if (msg.contains("所有")) {
				if (pDialog != null) {
					pDialog.show();
					pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					pDialog.showContentText(false);
					pDialog.setTitleText("已完成所有地址配送！");
					pDialog.showCancelButton(false);
					pDialog.showConfirmButton(false);
					// The listener given with 2000 dismisses the dialog, returns result code 1 to
					// the calling activity and finishes this one.
					pDialog.setTimingClose(2000, new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							setResult(1);
							finish();
						}
					});
				}
			} else {
				if (pDialog != null) {
					pDialog.show();
					pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					pDialog.showContentText(false);
					pDialog.setTitleText(result.getMsg());
					pDialog.showCancelButton(false);
					pDialog.showConfirmButton(false);
					pDialog.setTimingClose(2000, new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							setResult(1);
							finish();
						}
					});
				}
			}
			break;
		case 2:
			// Shows the same fixed title and close behaviour as the first branch of case 0,
			// without checking the message.
			if (pDialog != null) {
				pDialog.show();
				pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				pDialog.showContentText(false);
				pDialog.setTitleText("已完成所有地址配送！");
				pDialog.showCancelButton(false);
				pDialog.showConfirmButton(false);
				pDialog.setTimingClose(2000, new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						setResult(1);
						finish();
					}
				});
			}
			break;
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		// The base class error handling runs first, before this screen shows its own dialog.
		super.getResultResponseError(result, HandID);
		switch (HandID) {
		case 0:
			if (pDialog != null) {
				pDialog.show();
				pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				pDialog.showContentText(false);
				pDialog.setTitleText(result.getMsg());
				pDialog.showCancelButton(false);
				pDialog.showConfirmButton(false);
				// The listener only dismisses; the activity stays open with result code unchanged,
				// so the user can enter the password again.
				pDialog.setTimingClose(2000, new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						
					}
				});
			}
			break;

		// Same error dialog as case 0, so every handler id shows the server message the same way.
		default:
			if (pDialog != null) {
				pDialog.show();
				pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				pDialog.showContentText(false);
				pDialog.setTitleText(result.getMsg());
				pDialog.showCancelButton(false);
				pDialog.showConfirmButton(false);
				pDialog.setTimingClose(2000, new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						
					}
				});
			}
			break;
		}
	}

}
