/*
 * Draws text as a black-on-white QR bitmap of the requested size, with a logo pasted in the
 * middle, and saves bitmaps as PNG files. Failures are printed, and then yield null or no file.
 */
package com.tortetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码(中间带 logo)
 */
public class QRcodeUtils {
	/** 分享二维码保存的位置 */
	public static String saveQRcode = Environment.getExternalStorageDirectory() + "/DYLogistics/qrcode.png";

	public static Bitmap getQRcodeAndLogo(Context context, String text, int width, int height, int logoResId) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// The highest error-correction level lets the code still scan with its center covered
			// by the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Keeps the quiet border around the code to one module.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are row-major, so index y * width + x matches setPixels with stride
					// width.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoResId);
			// A missing or undecodable logo leaves a plain QR code.
			if (logo != null) {
				// Example: 500x500 gives a 100 px square from (200,200) to (300,300), and the logo
				// is scaled into it.
				int size = Math.min(width, height) / 5;
				int left = (width - size) / 2, top = (height - size) / 2;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveBitmap(File file, Bitmap bitmap) {
		try {
			// Parent directories are created first; PNG is lossless, so the quality value 100 has
			// no effect.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
