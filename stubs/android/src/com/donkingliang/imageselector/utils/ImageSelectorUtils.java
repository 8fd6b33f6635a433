/*
 * STAND-IN for the ImageSelector library (not on Maven Central): opens a small picker of the
 * images under the device's Pictures and DCIM folders; see ImageSelectorActivity.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

public class ImageSelectorUtils {
    /** The result extra: the chosen paths, an ArrayList of String. */
    public static final String SELECT_RESULT = "select_result";

    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount, boolean isNeedGif) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, isSingle);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, maxSelectCount);
        intent.putExtra(ImageSelectorActivity.EXTRA_GIF, isNeedGif);
        activity.startActivityForResult(intent, requestCode);
    }
}
