package com.fenbevel;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * What a capture screen hears from the camera's decoding handler.
 */
public interface ResultCallback {
    void handleDecode(Result result, Bitmap barcode);

    void drawViewfinder();
}
