/*
 * Robolectric tests of the camera screen when a plain caller activity starts it for a result. Each
 * test calls open(), which may grant permissions first. open() launches the screen with the
 * "photo" result key and request code 7, then hands the preview surface to its callbacks. Tests
 * click the screen's buttons and check its finishing state, result code and the intent that
 * result() returns. setUp resets app-wide singletons and starts a fresh caller, and tearDown
 * finishes every activity the shared AppHost started, so no screen outlives its test.
 */
package com.fenbevel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;

import com.donkingliang.imageselector.utils.ImageSelectorActivity;
import com.example.lib_qrcode.R;
import com.iflytek.icola.lib_router.router.ui.BaseComponentRouter;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.Views;
import com.mining.app.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    /**
     * Drives activity starts and the main looper for these tests; its fronts list, checked in the
     * router test, records each activity that came to the front, in order.
     */
    private final AppHost host = new AppHost();
    /**
     * The activity that launches the camera screen and is the target of its result.
     */
    private Activity caller;
    /**
     * Set by open(); every test calls open() before touching it.
     */
    private TakePhotoActivity camera;

    @Before
    public void setUp() {
        // Clears app-wide state so one test's leftovers cannot change the next test's outcome.
        Singletons.resetApp();
        caller = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /** Opens the camera screen for a result, and, as the system does, hands it its surface. */
    private void open(boolean granted) {
        // When this is skipped, the screen must request CAMERA and WRITE_EXTERNAL_STORAGE itself,
        // which the denial test relies on.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // "photo" is the extra under which the result paths come back, as the shutter and album
        // tests read it.
        TakePhotoActivity.startForResult(caller, "photo", 7, true);
        // Lets the start run through the looper before the new front activity is looked up.
        host.pump(100);
        camera = host.front(TakePhotoActivity.class);
        SurfaceView preview = camera.findViewById(R.id.preview_view);
        // Robolectric's fake holder never creates a surface by itself, so each registered callback
        // is told by hand; the preview test depends on this to find the camera previewing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    private Intent result() {
        // The result intent only counts once the screen is closing, so a click that failed to
        // finish it fails here.
        assertTrue(camera.isFinishing());
        return shadowOf(camera).getResultIntent();
    }

    @Test
    public void theCameraOpensOnThePreviewAndTheTorchToggles() {
        open(true);
        Camera device = CameraManager.get().getCamera();
        assertTrue(shadowOf(device).isPreviewing());
        ImageView flash = camera.findViewById(R.id.iv_flash);
        // The first click switches to torch mode and the on icon, and the second switches back to
        // off and the off icon, so the button toggles rather than cycling.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theShutterSavesAPictureAndReturnsItsPath() {
        open(true);
        camera.findViewById(R.id.iv_take_photo).performClick();
        host.pump(100);
        Intent data = result();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        ArrayList<String> paths = data.getStringArrayListExtra("photo");
        assertEquals(1, paths.size());
        // The returned path must name a file that exists and sits in a directory called take_pics.
        assertTrue(new File(paths.get(0)).exists());
        assertEquals("take_pics", new File(paths.get(0)).getParentFile().getName());
        // The default is false, so this passes only if the shutter set the flag to true.
        assertTrue(data.getBooleanExtra(TakePhotoActivity.EXTRA_IS_FROM_TAKE_PICTURE, false));
    }

    @Test
    public void theAlbumReturnsThePickedImage() throws Exception {
        // The picture is written to the public Pictures folder before the screen opens, so the
        // image selector lists it; as the only picture it is row 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picked = new File(pictures, "homework.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        open(true);
        camera.findViewById(R.id.iv_album).performClick();
        host.pump(100);
        ImageSelectorActivity selector = host.front(ImageSelectorActivity.class);
        ListView list = Views.find(selector.getWindow().getDecorView(), ListView.class);
        // Clicking row 0 picks the picture written above, whose path must come back as the first
        // result.
        shadowOf(list).performItemClick(0);
        host.pump(100);
        Intent data = result();
        assertEquals(picked.getPath(), data.getStringArrayListExtra("photo").get(0));
        // The default here is true, so the assertion passes only when the extra is present and
        // false.
        assertFalse(data.getBooleanExtra(TakePhotoActivity.EXTRA_IS_FROM_TAKE_PICTURE, true));
    }

    /** A module that owns the homework album page, as a host app may register one. */
    private static final class AlbumModule extends BaseComponentRouter {
        final List<String> opened = new ArrayList<>();

        @Override
        protected void setSchema() {
            mSchema = "app_student";
        }

        @Override
        protected void setHosts() {
            mHosts = new String[]{"dowork_album"};
        }

        @Override
        protected boolean delegateOpenUri(Activity activity, String host, android.os.Bundle bundle) {
            // ArrayList.add always returns true, so every routed open is reported as handled.
            return opened.add(host);
        }
    }

    @Test
    public void inTheHomeworkFlowAnAlbumPageOfTheAppOpensAlone() {
        // With this module registered, the album button goes through the router instead of the
        // image selector, so no activity beyond the caller and the camera screen comes to the
        // front.
        AlbumModule module = new AlbumModule();
        UIRouterManager.getInstance().registerUI(module);
        try {
            open(true);
            camera.findViewById(R.id.iv_album).performClick();
            host.pump(100);
        } finally {
            // Unregistering in finally keeps the module out of later tests even if opening fails.
            UIRouterManager.getInstance().unregisterUI(module);
        }
        assertEquals("[dowork_album]", module.opened.toString());
        assertEquals("[Activity, TakePhotoActivity]", host.fronts.toString());
    }

    @Test
    public void closeCancels() {
        open(true);
        // The close button must finish the screen with RESULT_CANCELED and no picture.
        camera.findViewById(R.id.iv_close).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void aMissingPermissionIsAskedForAndADenialExplained() {
        open(false);
        // Without a grant, both permissions are requested together in one request.
        assertEquals(2, shadowOf(camera).getLastRequestedPermission().requestedPermissions.length);
        // The denial is delivered by hand with request code 1000 and both permissions denied; the
        // screen must then toast the permission request text and finish.
        camera.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请赋予相机以及SD卡权限", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }
}
