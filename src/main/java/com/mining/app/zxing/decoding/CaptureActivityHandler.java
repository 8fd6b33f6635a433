package com.mining.app.zxing.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.fenbevel.ResultCallback;
import com.google.zxing.BarcodeFormat;
import com.mining.app.zxing.camera.CameraManager;

import java.util.Collection;

/**
 * Runs the capture screen's camera preview while it lives; the photo screen decodes no codes, so
 * no formats need be given.
 */
public final class CaptureActivityHandler extends Handler {
    private final ResultCallback mCallback;

    public CaptureActivityHandler(ResultCallback callback, Collection<BarcodeFormat> decodeFormats,
                                  String characterSet, Rect cropRect) {
        super(Looper.getMainLooper());
        mCallback = callback;
        CameraManager.get().startPreview();
        mCallback.drawViewfinder();
    }

    public void quitSynchronously() {
        CameraManager manager = CameraManager.get();
        if (manager != null) {
            manager.stopPreview();
        }
        removeCallbacksAndMessages(null);
    }
}
