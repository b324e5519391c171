/*
 * The photo file and its content Uri are kept on the instance, so the same object that called
 * intentPhoto must answer getPath and getUri when the camera result comes back.
 */
package com.tortetor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照: intentPhoto 建临时文件并打开相机(requestCode 100 + type), getPath/getUri 取该文件; startPhotoZoom 打开裁剪(requestCode 102)
 */
public class LocalImgUtils {
	private static final int CAMERA_RT01 = 100;
	private static final int CAMERA_RT03 = 102;
	private File file;
	private Uri uri;

	public void intentPhoto(Activity activity, int type) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/DYLogistics/photo/");
		dir.mkdirs();
		// The millisecond timestamp gives each photo a fresh name.
		file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// The authority string must match the FileProvider declared for the app, or getUriForFile
		// throws.
		uri = FileProvider.getUriForFile(activity, "com.tortetor.dylogistics.fileProvider", file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The grant flags let the camera app write to the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Example: type 1 gives request code 101.
		activity.startActivityForResult(intent, CAMERA_RT01 + type);
	}

	public String getPath() {
		// Before intentPhoto has run, this returns the empty string.
		return file == null ? "" : file.getAbsolutePath();
	}

	public Uri getUri() {
		return uri;
	}

	public void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data asks the crop activity to send the 300x300 result back as a bitmap in the
		// result extras.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CAMERA_RT03);
	}
}
