/*
 * Keeps one CameraManager reachable through a static field: init creates it once, get returns it,
 * destroy only drops the reference. A screen calls openDriver with its surface, startPreview, then
 * setFlashMode or takePicture, and stopPreview and closeDriver when done; closeDriver is what
 * releases the camera. mPreviewing keeps start and stop calls from repeating on the camera.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.MyLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The capture screen's camera: opens the back camera on a preview surface, switches the torch and
 * takes JPEG pictures into files. One instance between init and destroy.
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";
    private static CameraManager sCameraManager;

    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;

    private CameraManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Later calls keep the first instance and ignore the new context.
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    public static void destroy() {
        sCameraManager = null;
    }

    /**
     * Opens the camera on the surface; the rect (where the pupil aims) is not needed to take photos.
     */
    public void openDriver(SurfaceHolder holder, Rect framingRect) throws IOException {
        // An open camera is reused; only the preview surface is bound again.
        if (mCamera == null) {
            // Camera.open() opens the first back-facing camera and returns null on a device that
            // has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no camera");
            }
        }
        mCamera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            // The preview is stopped before release so mPreviewing is cleared along with the
            // camera.
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setFlashMode(String mode) {
        // Needs an open camera, so call it only between openDriver and closeDriver.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    /**
     * Takes a picture and writes the camera's JPEG bytes to dir/name; the preview starts again
     * afterwards.
     */
    public void takePicture(final String dir, final String name, final OnTakePhotoCallback callback) {
        if (mCamera == null) {
            callback.onTakePhotoFailed();
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, (data, camera) -> {
            // The camera stops its preview after taking a picture, so the flag is cleared to let
            // startPreview start it again.
            mPreviewing = false;
            File file = new File(dir, name);
            FileOutputStream out = null;
            try {
                FileUtil.createFile(file);
                out = new FileOutputStream(file);
                // With null data the file is still created, but left empty.
                if (data != null) {
                    out.write(data);
                }
                out.flush();
                startPreview();
                // The callback's first argument receives the directory, not the full file path.
                callback.onTakePhotoSuccess(dir, name);
            } catch (IOException e) {
                MyLogUtil.e(TAG, "saving the picture failed", e);
                callback.onTakePhotoFailed();
            } finally {
                // Runs on both outcomes, so the stream is closed after a failed write too.
                FileUtil.close(out);
            }
        });
    }

    public interface OnTakePhotoCallback {
        void onTakePhotoSuccess(String filePath, String fileName);

        void onTakePhotoFailed();
    }
}
