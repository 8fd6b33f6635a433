/*
 * A Robolectric test that hosts `ImageDetailFragment` for a local picture and saves it through the
 * long-press menu. The fragment is added to a `FragmentActivity` and the test waits for a bitmap
 * to load, with the thumbnail view hidden. A long press opens a bottom dialog fragment, and
 * tapping its save entry must write a non-empty copy into the public Pictures folder and show a
 * toast.
 */
package com.iflytek.icola.lib_imgpreview;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.icola.lib_imgpreview.fragment.ImageDetailFragment;
import com.iflytek.icola.lib_utils.MD5;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Pictures;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.Toasts;
import com.iflytek.testsupport.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailTest {

    @Test
    public void aLocalImageIsShownAndSavedOnRequest() throws Exception {
        // Resets shared app state so earlier tests do not affect the fragment.
        Singletons.resetApp();
        File photo = Pictures.paper(new File(RuntimeEnvironment.getApplication().getCacheDir(), "detail.jpg"), "6x4=24");
        AppHost host = new AppHost();
        FragmentActivity activity = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        ImageDetailFragment fragment = ImageDetailFragment.newInstance(new ImageItem(null, photo.getPath()));
        // `commitNow` makes the fragment's view exist at once, so `getView()` on the next line is
        // not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImageView image = fragment.getView().findViewById(R.id.image);
        // Waits, with a limit of 10000, until the image view holds a loaded bitmap.
        host.until(() -> image.getDrawable() instanceof BitmapDrawable, 10000);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.image_thumb).getVisibility());

        image.performLongClick();
        host.pump(200);
        // The save menu is looked up by its tag in the fragment's child fragment manager.
        DialogFragment sheet = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("BottomDialogFragment");
        Views.all(sheet.getDialog().getWindow().getDecorView(), TextView.class).stream()
                .filter(text -> "保存图片".contentEquals(text.getText())).findFirst().get().performClick();
        host.pump(200);
        // The saved copy is named after the MD5 of the source file's path plus `.jpg`.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                MD5.getMD5Code(photo.getPath()) + ".jpg");
        assertTrue(saved.length() > 0);
        assertTrue(Toasts.latest().startsWith("图片已保存至"));
        host.finishAll();
    }
}
