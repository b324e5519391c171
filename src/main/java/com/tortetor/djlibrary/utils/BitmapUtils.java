/*
 * Static photo helpers that read the EXIF rotation, decode a file at full size, rotate a bitmap
 * and scale one to an exact size. Rotating and scaling each build a Matrix and return the result
 * of Bitmap.createBitmap with filtering on.
 */
package com.tortetor.djlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapUtils {

	/** 照片 EXIF 里的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			// Any orientation other than the three plain rotations, including flipped values and a
			// missing tag, gives 0; a read error also gives 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap getBitmapByPathDefault(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Separate x and y factors give exactly the target size without keeping the aspect ratio:
		// 400x300 to 200x200 scales by 0.5 and about 0.667.
		matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
