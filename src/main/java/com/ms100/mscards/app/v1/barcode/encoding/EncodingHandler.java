/*
 * Renders text as a QR code bitmap. ZXing builds a bit matrix of the requested size with UTF-8
 * content and the highest error correction. Each module bit is copied into a row-major pixel
 * array, and that array fills a new ARGB bitmap.
 */
package com.ms100.mscards.app.v1.barcode.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class EncodingHandler {
	/**
	 * A black on white QR code of size x size pixels. The highest error correction lets it still
	 * read with a logo drawn over its middle.
	 */
	public static Bitmap createQRCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 so that non-ASCII card text encodes correctly.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// The matrix includes the quiet-zone margin, and when size is smaller than the code needs
		// it comes back larger, which is why width and height are read from it below.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 300, pixel (2, 1) lands at 1 * 300 + 2 = 302.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Stride equals width because the array has no padding between rows.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
