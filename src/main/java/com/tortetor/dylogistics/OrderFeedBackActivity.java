/*
 * Lets the user report a problem with an order by choosing one category in a radio group,
 * attaching up to three photos from a picker or the camera, and uploading them with the report.
 * The photo list `data` always ends with a "Camera" entry that the grid shows as the add tile. The
 * picker, camera and delete screens return through onActivityResult, and each path strips that
 * entry and re-appends it at the end. submit starts UploadTask, which builds the request URL from
 * the order id and the three problem fields and uploads the adapter's effective items. It then
 * posts a success or error message to myHandler, which updates the loading dialog and closes the
 * screen once the user confirms.
 */
package com.tortetor.dylogistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.GridAlbumAdapter;
import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.utils.LocalImgUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public final static int ACTIVITY_SINGLE_ORIGINAL = 6;

	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult; the two
	 * upload codes are the Message.what values that myHandler switches on.
	 */
	private final int ACTIVITY_RESULT_ALBUM = 1101;
	private final int ACTIVITY_RESULT_DELETE = 1102;
	private final int ACTIVITY_CAMERA_RT01 = 100;
	private final int ACTIVITY_UPLOAD_COMPLETE = 2211, ACTIVITY_UPLOAD_ERRO = 2233;

	private GridView gvPhoto;
	private LocalImgUtils photoUtils = new LocalImgUtils();
	private GridAlbumAdapter adapter;
	private RadioGroup rgShipper;
	/**
	 * At most one of these three fields holds a code at any time, and the other two are empty
	 * strings; all three are sent in the URL. The form starts as shipper problem "1".
	 */
	private String ftakeproblem = "1";
	private String frecproblem = "";
	private String fcarproblem = "";
	private String orderID;
	/**
	 * "1" when photos are attached and "2" when none are; doInBackground sets it before getUrl
	 * reads it.
	 */
	private String type="2";
	/**
	 * Photo paths plus the "Camera" sentinel, which init adds so the grid first shows only the add
	 * tile.
	 */
	private ArrayList<String> data =new ArrayList<String>();
	private int IMGMAX = 3;

	RadioGroup.OnCheckedChangeListener oncheck = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case sets its own group's field to the option number and clears the other two,
			// so changing category never leaves two codes set.
			switch (checkedId) {
			case R.id.rbShipper1:
				ftakeproblem = "1";
				frecproblem = "";
				fcarproblem = "";
				break;
			case R.id.rbShipper2:
				ftakeproblem = "2";
				frecproblem = "";
				fcarproblem = "";
				break;
			case R.id.rbShipper3:
				ftakeproblem = "3";
				frecproblem = "";
				fcarproblem = "";
				break;
			case R.id.rbDriver1:
				frecproblem = "";
				ftakeproblem = "";
				fcarproblem = "1";
				break;
			case R.id.rbDriver2:
				frecproblem = "";
				ftakeproblem = "";
				fcarproblem = "2";
				break;
			case R.id.rbDriver3:
				frecproblem = "";
				ftakeproblem = "";
				fcarproblem = "3";
				break;
			case R.id.rbDriver4:
				frecproblem = "";
				ftakeproblem = "";
				fcarproblem = "4";
				break;
			case R.id.rbReceive1:
				fcarproblem = "";
				ftakeproblem = "";
				frecproblem = "1";
				break;
			case R.id.rbReceive2:
				fcarproblem = "";
				ftakeproblem = "";
				frecproblem = "2";
				break;

			default:
				break;
			}
		}
	};

	// 上传图片
	@SuppressLint("NewApi")
	class UploadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// type must be set here, before getUrl runs in the next statement, because the URL
			// embeds it.
			if(adapter.getEffectiveItem().size()==0){
				type="2";
			}else{
				type="1";
			}
			return UploadUtil.uploadFile(adapter.getEffectiveItem(), getUrl());
		}

		@Override
		protected void onPostExecute(String result) {
			Message msg = new Message();
			if (result == null) {
				msg.what = ACTIVITY_UPLOAD_ERRO;
			} else {
				try {
					// A missing "success" key throws JSONException, so it is reported as an error
					// just like a non-"true" value.
					if ("true".equals(new JSONObject(result).getString("success"))) {
						msg.what = ACTIVITY_UPLOAD_COMPLETE;
					} else
						msg.what = ACTIVITY_UPLOAD_ERRO;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ACTIVITY_UPLOAD_ERRO;
				}
			}
			myHandler.sendMessage(msg);	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_feedback);
		orderID = getIntent().getStringExtra("orderID");
		// init must run before initData, because initData attaches the adapter to gvPhoto.
		init();
		initData();
	}

	@Override
	public void init() {
		rgShipper = (RadioGroup) findViewById(R.id.rgShipper);
		gvPhoto = (GridView) findViewById(R.id.gvPhoto);
		rgShipper.setOnCheckedChangeListener(oncheck);
		data.add("Camera");
		gvPhoto.setOnItemClickListener(this);
	}

	// 相机选中图片后调用
	public void addAllItem(List<String> ls) {
		// Dropping the adapter makes initData build a new one over the updated list instead of
		// only notifying it.
		adapter = null;
		// The sentinel is removed here because each caller's list ends with "Camera", which adds
		// it back as the last tile.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).equals("Camera")) {
				data.remove(i);
			}
		}
		for (String file : ls) {
			// A path already in the list is skipped with a toast. Because the old sentinel was
			// removed first, the new "Camera" entry is still added exactly once.
			if(data.contains(file)){
				showShortToast("图片不能重复添加!");
			}else{
			data.add(file);
			}
		}
		initData();
	}

	// /初始化数据适配器
	public void initData() {
		// The first call creates and attaches the adapter; later calls only refresh the grid.
		if (adapter == null) {
			adapter = new GridAlbumAdapter(OrderFeedBackActivity.this, data, DYApplication.getInstance().getImgLoader());
			gvPhoto.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void submit() {
		showLoading("正在提交。。。");
		new UploadTask().execute("");
	}
	
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIVITY_UPLOAD_COMPLETE:
				// Both outcomes leave a dialog with only a confirm button and no outside-touch
				// cancel, and confirming finishes the activity.
				if (pDialog != null) {
					pDialog.setTitleText("提交成功！");
					pDialog.showCancelButton(false);
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							finish();
							sweetAlertDialog.dismiss();
						}
					});
				}
				break;
			case ACTIVITY_UPLOAD_ERRO:
				if (pDialog != null) {
					pDialog.setTitleText("提交失败！");
					pDialog.showCancelButton(false);
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							finish();
							sweetAlertDialog.dismiss();
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};

	public String getUrl() {
		// Blank problem fields are still sent as empty parameters; for example, driver option 2
		// yields ftakeproblem=&frecproblem=&fcarproblem=2.
		String url = "https://logistics.example/cscl/app/abnormity/abnormitySave.do" + "?userId=" + SPUtils.getUserInfo(OrderFeedBackActivity.this, 1) + "&orderId="
				+ orderID + "&type=" + type + "&ftakeproblem=" + ftakeproblem + "&frecproblem=" + frecproblem + "&fcarproblem="
				+ fcarproblem;
		return url;
	}

	// 回调的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_RESULT_ALBUM:
				List<String> ImgPaths = resultData.getStringArrayListExtra("ImgPaths");
				// Appending "Camera" makes addAllItem put the add tile back at the end of the
				// list.
				ImgPaths.add("Camera");
				if (ImgPaths != null && ImgPaths.size() > 0) {
					addAllItem(ImgPaths);
				}
				break;
			case ACTIVITY_CAMERA_RT01:
				// The path held by photoUtils is sent through the same addAllItem route as picked
				// images.
				String camerImgPath = photoUtils.getPath();
				List<String> paths = new ArrayList<String>();
				paths.add(camerImgPath);
				paths.add("Camera");
				if (paths != null && paths.size() > 0) {
					addAllItem(paths);
				}
				break;
			case ACTIVITY_RESULT_DELETE:
				// The delete screen returns the remaining paths, so the list is rebuilt from them
				// and the sentinel is re-added.
				data.clear();
				List<String> temp = resultData.getStringArrayListExtra("ImgPaths");
				temp.add("Camera");
				data.addAll(temp);
				initData();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submit();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The count includes the sentinel, so 4 means three photos are already attached.
		if (adapter.getItem(position).equals("Camera")) {
			if (adapter.getCount() >= 4) {
				showShortToast("最多添加三张图片");
			} else {
				selectPhoto();
			}

		} else {
			// The copy passed to the delete screen leaves out the sentinel, along with the tapped
			// position.
			ArrayList<String> photos = new ArrayList<String>(data);
			for (int i = 0; i < photos.size(); i++) {
				if (photos.get(i).equals("Camera")) {
					photos.remove(i);
				}
			}
			Intent intent = new Intent(this, DeleteActivity.class);
			intent.putExtra("Position", position);
			intent.putExtra("TYPE", 2);
			intent.putStringArrayListExtra("ImgPaths", photos);
			startActivityForResult(intent, ACTIVITY_RESULT_DELETE);
		}
	}

	private void selectPhoto() {

		// The picker opens only when the check for the camera permission returns true.
		boolean state = pmsCheck(new String[] { "android.permission.CAMERA" }, 0);
		if (state) {
			Intent intent = new Intent(OrderFeedBackActivity.this, SelectPhotoActivity.class);
			intent.putExtra("ActivityFlag", SelectPhotoActivity.ACTIVITY_RESULT_MULTIPLE);
			// Remaining slots: with one photo the count is 2, so 3 - (2 - 1) = 2.
			intent.putExtra("IMGMAX", IMGMAX - (adapter.getCount() - 1));
			startActivityForResult(intent, ACTIVITY_RESULT_ALBUM);
		}

	}

}
