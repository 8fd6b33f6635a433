/*
 * Keeps an "AutoAssess" directory under the app's external files directory and hands out
 * timestamped .jpg paths in it; initPath must run first.
 */
package com.iflytek.icola.module_math.modules.auto_assess;

import android.content.Context;

import com.iflytek.icola.lib_utils.FileUtil;

import java.io.File;

public class MathAutoAssessConfig {

    private static String BASE_PATH = "";

    public static void initPath(Context context) {
        BASE_PATH = FileUtil.getExternalFilesDir(context, "AutoAssess") + File.separator;
        File file = new File(BASE_PATH);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    public static String createTargetFile() {
        String fullPath = BASE_PATH + System.currentTimeMillis() + ".jpg";
        File file = new File(fullPath);
        // Any existing file at that path is deleted first.
        if (file.exists()) {
            file.delete();
        }
        return fullPath;
    }

}
