/*
 * Shows the user's name and phone from stored user info and an avatar whose file path is kept
 * locally under "userImage". A photo menu dialog offers camera or album, each guarded by a
 * permission check; onActivityResult displays the chosen image and saves its path so the next init
 * shows it again. Leaving the screen always returns a refresh result to the caller.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.MenuOnclickListener;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.ImageUtil;
import com.tortetor.utils.LocalImgUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.PhotoMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDetailedActivity extends BaseActivity {

	private TextView tvName, tvPhone;
	private ImageView ivPhoto;

	private final int ACTIVITY_RESULT_ALBUM = 1101;
	private final int ACTIVITY_RESULT_DELETE = 1102;
	public static final int ACTIVITY_SINGLE_ORIGINAL = 6;
	private final int ACTIVITY_CAMERA_RT01 = 100;
	private final int ACTIVITY_UPLOAD_COMPLETE = 2211;
	private final int ACTIVITY_UPLOAD_ERRO = 2233;
	public static ArrayList<String> data = new ArrayList<String>(2);

	private PhotoMenuDialog dialog;
	private LocalImgUtils photoUtils = new LocalImgUtils();
	private ResultResponse result;
	private String userphone;
	private String username;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detailed);
		init();
	}

	@Override
	public void backbtn(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("personr", "personr");
		setResult(HomeActivity.ACTIVITY_MY_REFRESH, data);
		finish();
	}

	@Override
	public void init() {
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);

		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		dialog = new PhotoMenuDialog(this);

		// Concatenating with "" turns whatever getUserInfo returns into text; a missing name
		// leaves the field empty.
		tvPhone.setText("" + SPUtils.getUserInfo(this, 10));
		tvName.setText(SPUtils.getUserInfo(this, 8));
		// menuOnclick is a field initializer, so it already exists when init runs inside onCreate.
		dialog.setMenuOnclickListener(menuOnclick);
		
		// result is created here and reused by onActivityResult to save new image paths.
		result = new ResultResponse();
		String path = result.readLocalData(this, "userImage").getString("imgpath", "");
		File file = new File(""+path);
		// The avatar is shown only when the saved path points to a file that still exists.
		if (file.exists()) {
			ImageUtil.displayImage("file:///" + path, ivPhoto);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnPhoto:
			dialog.show();
			break;

		default:
			break;
		}
	}

	public void startAlbum() {
		dialog.show();
	}

	/**
	 * Both handlers act only when pmsCheck returns true; otherwise nothing further happens here.
	 */
	MenuOnclickListener menuOnclick = new MenuOnclickListener() {

		@Override
		public void onPhoto() {
			boolean state = pmsCheck(new String[] {Manifest.permission.CAMERA }, 0);
			if (state) {
				photoUtils.intentPhoto(UserDetailedActivity.this, 0);
			}
		}

		@Override
		public void onAlbum() {
			boolean state = pmsCheck(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
			if (state) {
				Intent intent = new Intent(UserDetailedActivity.this, SelectPhotoActivity.class);
				intent.putExtra("ActivityFlag", SelectPhotoActivity.ACTIVITY_RESULT_MULTIPLE);
				intent.putExtra("DataSize", 0);
				// The album picker is limited to one image, matching the single-path check in
				// onActivityResult.
				intent.putExtra("IMGMAX", 1);
				startActivityForResult(intent, ACTIVITY_RESULT_ALBUM);
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Cancelled or failed results are ignored, leaving the current avatar and saved path as
		// they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_RESULT_ALBUM: {
				List<String> paths = resultData.getStringArrayListExtra("ImgPaths");
				if (paths != null && paths.size() > 0) {
					// A null, empty or multi-path list is ignored; exactly one path is shown and
					// saved.
					if (paths.size() == 1) {
						ImageUtil.displayImage("file:///" + paths.get(0), ivPhoto);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("imgpath", ""+paths.get(0));
						result.saveLocalData(getApplicationContext(), "userImage", params);
					}
				}
				break;
			}

			case ACTIVITY_CAMERA_RT01: {
				// The camera image path comes from photoUtils rather than the returned Intent; an
				// empty path is skipped.
				String path = photoUtils.getPath();
				if (!TextUtils.isEmpty(path)) {
					ImageUtil.displayImage("file:///" + path, ivPhoto);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("imgpath", ""+path);
					// Album and camera both write the same "imgpath" key, so the most recent
					// choice is the one init loads next time.
					result.saveLocalData(getApplicationContext(), "userImage", params);
				}
				break;
			}

			default:
				break;
			}
		}
	}
}
