/*
 * Lets a new user choose goods owner or vehicle owner before registering, and passes userType 1 or
 * 2 to RegisterActivity, opened for a result with request code 100. Unlike CheckRoleActivity, it
 * stores nothing in SPUtils.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.view.ViewUtil;
import com.tortetor.djlibrary.view.annotation.ContentView;
import com.tortetor.djlibrary.view.annotation.ViewInject;

@ContentView(R.layout.activity_check_role)
public class CheckRoleRegActivity extends BaseActivity {
	@ViewInject(R.id.btn_car_owner)
	private Button btnCar;
	@ViewInject(R.id.btn_goods_owner)
	private Button btnGoods;
	private String id="";
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		ViewUtil.injectAvtivity(this, this);
		View.OnClickListener ol=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				switch (v.getId()) {
					case R.id.btn_goods_owner:
						bundle.putString("userType", "1");
						break;
					case R.id.btn_car_owner:
						bundle.putString("userType", "2");
						break;
				}
				// Request code 100 is the only one onActivityResult checks.
				openActivity(RegisterActivity.class, bundle,100);
			}
		};
		btnGoods.setOnClickListener(ol);
		btnCar.setOnClickListener(ol);
		
	}
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100){
			switch (resultCode) {
			// A result of 1 from registration is forwarded with its data and closes this screen;
			// other results leave it open.
			case 1:
				setResult(1, data);
                finish();
				break;

			default:
				break;
			}
		}
		
		
	}

}
