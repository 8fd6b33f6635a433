/*
 * A full-screen photo picker that returns image paths to its caller through setResult. The static
 * start helpers pack the result key, count, GIF and homework flags into the Intent, and onCreate
 * reads them back and wires the buttons. On each resume the permissions are checked and openCamera
 * sets up the CameraManager singleton, opening the driver once the preview surface exists, and
 * onPause tears it down again. A shutter tap saves one JPEG and an album pick returns the
 * selector's list. Both routes end in takenPic, which sends picPaths under the caller's key and
 * closes the screen.
 */
package com.fenbevel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.example.lib_qrcode.R;
import com.google.zxing.Result;
import com.iflytek.icola.lib_router.RouterUrls;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.lib_utils.StringUtils;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class TakePhotoActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        ResultCallback {

    private static final String TAG = "TakePhotoActivity";

    /**
     * 返回结果中标识图片是否由拍照得到
     * sdk 使用者通过此常量判断图片是拍照得到还是来自相册
     */
    public static final String EXTRA_IS_FROM_TAKE_PICTURE = "isFromTakePicture";
    /**
     * 是否是单选模式
     */
    private static final String EXTRA_PIC_IS_SINGLE = "isSingle";

    /**
     * 多选模式的数量
     */
    private static final String EXTRA_PIC_COUNT = "count";

    /**
     * Forwarded to the image selector to say whether GIF files may be picked; defaults to true.
     */
    private static final String EXTRA_PIC_IS_NEED_GIF = "isNeedGif";

    /**
     * Extra that holds the caller-chosen key under which the path list is returned.
     */
    private static final String EXTRA_PIC_KEY = "pic";

    private static final String EXTRA_IS_FROM_DO_MATH_HOMEWORK = "is_from_do_math_homework";

    /**
     * Shared by the permission request and the image selector call, and both result handlers test
     * for it.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * 是否单选
     */
    private boolean isSingle = true;

    /**
     * 图片数量
     */
    private int pic_count = 1;

    /**
     * Stays null after start(Context), which uses startActivity, so no caller receives a result.
     */
    private String picListKey;

    /**
     * 是否支持gif
     */
    private boolean isNeedGif = true;

    /**
     * Shows the tips view and sends album taps to the routed homework album first.
     */
    private boolean isFromDoMathHomework = false;

    /**
     * Collects the captured path or the selected paths, and takenPic returns it as a whole.
     */
    private ArrayList<String> picPaths = new ArrayList<>();

    /**
     * Set before the asynchronous capture starts and cleared in both callbacks, so taps made
     * during a capture are ignored.
     */
    private boolean isTakingPhoto = false;

    /**
     * Opens the screen without a result key or request code, so the defaults in onCreate apply.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument form with the homework flag off.
     */
    public static void startForResult(Activity activity, String picKey, int requestCode) {
        startForResult(activity, picKey, requestCode, false);
    }

    public static void startForResult(Activity activity, String picKey, int requestCode, boolean isFromDoMathHomework) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        intent.putExtra(EXTRA_IS_FROM_DO_MATH_HOMEWORK, isFromDoMathHomework);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the count is sent; onCreate turns a count above one into multi-select.
     */
    public static void startForResult(Activity activity, String picKey, int pic_count,
                                      int requestCode) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        intent.putExtra(EXTRA_PIC_COUNT, pic_count);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, String picKey, int pic_count, boolean isNeedGif, int requestCode) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        intent.putExtra(EXTRA_PIC_COUNT, pic_count);
        intent.putExtra(EXTRA_PIC_IS_NEED_GIF, isNeedGif);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The Fragment forms start the screen through the fragment, so the result reaches that
     * fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, String picKey, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, String picKey, boolean isSingle,
                                      int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        intent.putExtra(EXTRA_PIC_IS_SINGLE, isSingle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, String picKey, int pic_count,
                                      int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        intent.putExtra(EXTRA_PIC_COUNT, pic_count);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, String picKey, int pic_count, boolean isNeedGif,
                                      int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), TakePhotoActivity.class);
        intent.putExtra(EXTRA_PIC_KEY, picKey);
        intent.putExtra(EXTRA_PIC_COUNT, pic_count);
        intent.putExtra(EXTRA_PIC_IS_NEED_GIF, isNeedGif);
        fragment.startActivityForResult(intent, requestCode);
    }

    /*相机*/
    private SurfaceView mSurfaceView;
    /**
     * True from the first surfaceCreated or surfaceChanged until surfaceDestroyed. It tells
     * openCamera whether the camera can be opened at once.
     */
    private boolean hasSurface;
    /**
     * Created after the first successful open and quit in closeCamera, so the next open builds a
     * fresh one.
     */
    private CaptureActivityHandler handler;
    /**
     * Null until the first flash tap, and kept across pause and resume so initCamera can restore
     * it.
     */
    private String currMode;
    private View mTipsView;
    private View ll_take_pic_rect;
    private ImageView iv_flash;
    private View iv_album;
    private View iv_take_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*全屏*/
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);

        /*接收参数*/
        Intent intent = getIntent();
        picListKey = intent.getStringExtra(EXTRA_PIC_KEY);
        // Missing extras fall back to one picture, single mode, GIFs allowed and no homework flow.
        pic_count = intent.getIntExtra(EXTRA_PIC_COUNT, 1);
        isSingle = intent.getBooleanExtra(EXTRA_PIC_IS_SINGLE, true);
        isNeedGif = intent.getBooleanExtra(EXTRA_PIC_IS_NEED_GIF, true);
        isFromDoMathHomework = intent.getBooleanExtra(EXTRA_IS_FROM_DO_MATH_HOMEWORK, false);

        // A count of 3 with the default single flag still yields multi-select with up to 3 images.
        if (pic_count > 1) {
            isSingle = false;
        }

        /*指定布局*/
        setContentView(R.layout.activity_take_photo);
        ll_take_pic_rect = findViewById(R.id.ll_take_pic_rect);
        mSurfaceView = findViewById(R.id.preview_view);
        iv_flash = findViewById(R.id.iv_flash);
        iv_album = findViewById(R.id.iv_album);
        iv_take_photo = findViewById(R.id.iv_take_photo);
        mTipsView = findViewById(R.id.tv_tips);
        // The null check lets layouts without tv_tips work. Otherwise the tips keep the visibility
        // the layout gives them.
        if (mTipsView != null && isFromDoMathHomework){
            mTipsView.setVisibility(View.VISIBLE);
        }
        initEvent();

    }

    private void initEvent() {

        /*拍照*/
        iv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped before the capture flag is checked.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (isTakingPhoto){
                    return;
                }
                MobclickAgent.onEvent(TakePhotoActivity.this, "ss_click_camera");
                isTakingPhoto = true;
                String filePath = com.iflytek.icola.lib_utils.FileUtil.getExternalFilesDir(TakePhotoActivity.this,"take_pics")
                        .getAbsolutePath();
                // A random UUID keeps names unique. The time pattern uses hyphens rather than
                // colons, so the result stays a valid file name.
                String fileName = UUID.randomUUID() + "_"
                        + StringUtils.getDataTime("yyyy-MM-dd HH-mm-ss") + ".jpg";
                // The flag is cleared before returning, otherwise the shutter would stay locked.
                if (CameraManager.get() == null) {
                    isTakingPhoto = false;
                    return;
                }
                CameraManager.get().takePicture(filePath, fileName, new CameraManager.OnTakePhotoCallback() {
                    @Override
                    public void onTakePhotoSuccess(String filePath, String fileName) {
                        // The callback's own path and name are joined. takenPic then ends the
                        // screen, so one capture returns exactly one path.
                        picPaths.add(filePath + File.separator + fileName);
                        isTakingPhoto = false;
                        takenPic(true);
                    }

                    @Override
                    public void onTakePhotoFailed() {
                        // A failed capture only unlocks the shutter, so the user can try again.
                        isTakingPhoto = false;
                    }
                });

            }
        });

        /*关闭*/
        findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(TakePhotoActivity.this, "ss_click_back_recoing");
                        finish();
                    }
                });

        /*跳转至相册*/
        iv_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }

                        /*判断是在哪个页面*/
                        if (isFromDoMathHomework){
                            // In the homework flow the routed album page opens instead of the
                            // image selector below, when a module of the app owns that page.
                            if (UIRouterManager.getInstance().openUri(TakePhotoActivity.this, RouterUrls.DOWORK_ALBUM, null)) {
                                return;
                            }
                        }

                        // The selection comes back in onActivityResult under REQUEST_CODE. Single
                        // mode and the count limit what can be picked.
                        ImageSelectorUtils.openPhoto(TakePhotoActivity.this, REQUEST_CODE, isSingle, pic_count, isNeedGif);
                    }
                });

        iv_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the camera is open, so currMode only changes while a camera is
                // live.
                if (CameraManager.get() == null || CameraManager.get().getCamera() == null) {
                    return;
                }

                // Toggles between torch and off: a null or off mode turns the torch on, torch
                // turns it off, and the icon follows.
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(currMode)) {
                    currMode = Camera.Parameters.FLASH_MODE_OFF;
                    CameraManager.get().setFlashMode(currMode);
                    iv_flash.setImageResource(R.drawable.ic_flash_off);
                } else {
                    currMode = Camera.Parameters.FLASH_MODE_TORCH;
                    CameraManager.get().setFlashMode(currMode);
                    iv_flash.setImageResource(R.drawable.ic_flash_on);
                }
            }
        });
    }

    /**
     * 返回拍照图片
     *
     * @param isFromTakePicture 是否是拍照得到
     */
    private void takenPic(boolean isFromTakePicture) {
        Intent intent = new Intent();
        // The list goes out under the caller's key, together with the flag that says whether it
        // came from the shutter.
        intent.putStringArrayListExtra(picListKey, picPaths);
        intent.putExtra(EXTRA_IS_FROM_TAKE_PICTURE, isFromTakePicture);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the selector's result is handled, and a result without data leaves the screen open.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("select_result");
            picPaths.addAll(results);
            takenPic(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens only when both camera and storage access are granted. Otherwise both
        // are requested and the permission callback decides.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The order here fixes the result order: index 0 is the camera and index 1 is storage.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }

        MobclickAgent.onResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果数组可能为空
        if (requestCode == REQUEST_CODE && grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Any denial, or a result for another request, closes the screen after a short
            // message.
            Toast.makeText(this, "请赋予相机以及SD卡权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCamera() {
        // Set up again on every resume because closeCamera destroys the singleton on pause.
        CameraManager.init(this);
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // When a pause kept the surface alive, the surface callbacks may not fire again, so the
        // camera opens now. Otherwise the callbacks open it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The buffer type matters only on old platform versions, and newer ones set it
            // themselves.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();

        MobclickAgent.onPause(this);
    }

    private void closeCamera() {
        if (handler != null) {
            // The handler is stopped and dropped first, so initCamera creates a new one on the
            // next open.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager manager = CameraManager.get();
        if (manager != null) {
            manager.closeDriver();
        }
        CameraManager.destroy();
    }

    /**
     * Empty: this screen only takes photos, so decode results and viewfinder redraws are not acted
     * on.
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {

    }

    @Override
    public void drawViewfinder() {

    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // getDrawingRect fills in the frame's visible area in its own coordinates. The
            // rectangle starts at its scroll offset, normally 0,0, and spans its width and height.
            Rect cropRect = new Rect();
            ll_take_pic_rect.getDrawingRect(cropRect);
            CameraManager.get().openDriver(surfaceHolder, cropRect);
            // A reopened camera starts with the torch off; the mode the icon shows is put back.
            if (currMode != null) {
                CameraManager.get().setFlashMode(currMode);
            }
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, null, null, null);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: width=" + width + " height=" + height);
        // surfaceCreated and surfaceChanged share this guard, so whichever runs first opens the
        // camera and the other does nothing.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next openCamera waits for a new surface instead of using this one.
        hasSurface = false;
    }
}
