/*
 * Draws the QR code of a text as a Bitmap, black modules on white, with ZXing.
 */
package com.brivavex.qrcode.qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QRCodeGenerator {
    private static final String TAG = QRCodeGenerator.class.getSimpleName();
    private static final int SIZE = 400;

    /**
     * Returns null when the text cannot be encoded, for example when it is too long.
     */
    public Bitmap getQRCodeImage(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Log.e(TAG, "Could not encode the QR code", e);
            return null;
        }
    }
}
