/*
 * Lets the user pick goods owner or vehicle owner and saves the choice as user type 1 or 2 in
 * SPUtils. The type is also passed in a bundle to GSActicvity, opened for a result with request
 * code 300. A result of 1 or 2 from there is forwarded to this screen's caller, and the screen
 * finishes.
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
import com.tortetor.utils.SPUtils;

@ContentView(R.layout.activity_check_role)
public class CheckRoleActivity extends BaseActivity {
@ViewInject(R.id.btn_car_owner)
private Button btnCar;
@ViewInject(R.id.btn_goods_owner)
private Button btnGoods;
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
					SPUtils.putUserType(CheckRoleActivity.this, 1);
					break;
				case R.id.btn_car_owner:
					bundle.putString("userType", "2");
					SPUtils.putUserType(CheckRoleActivity.this, 2);
					break;
				}
                // Reached for both buttons. The listener is attached only to these two, so the
                // bundle always carries a userType.
                openActivity(GSActicvity.class, bundle,300);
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
			case 1:
				setResult(1, data);
				finish();
				break;

			default:
				break;
			}
		}
		// Result 1 forwards the returned data, while result 2 is passed on without data.
		if(requestCode==300){
			if(resultCode==1){
			setResult(1, data);
			finish();
		}if(resultCode==2){
			setResult(2);
			finish();
		}}
	}
	public void back(View view){
		finish();
	}

}
