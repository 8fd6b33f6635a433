/*
 * Static helpers for external storage: the root path and its mount state, path joining, recursive
 * deletion, and saving a Bitmap as a JPEG. saveImage works in the storage root, removes an older
 * file of the same name through deleteFileOrFolder, writes the image and then asks the media
 * scanner to index it.
 */
package com.fenbevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static String TAG = FileUtil.class.getSimpleName();

    public static String getSdDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isSDCardReady() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Adds a separator only when path lacks a trailing one, so ("/a/", "b") and ("/a", "b") both
     * give "/a/b". insidePath is not checked for a leading separator.
     */
    public static String makePath(String path, String insidePath){
        if (path.endsWith(File.separator)){
            return path + insidePath;
        } else {
            return path + File.separator + insidePath;
        }
    }


    public static boolean deleteFileOrFolder(File file) {
        // 判断是否为文件
        if (file.isFile()) {
            // 是文件则直接删除
            return file.delete();
        } else if (file.isDirectory()) {
            // 若为文件夹类型...
            File[] childList = file.listFiles();
            // listFiles gives null when the folder cannot be listed. That case and an empty folder
            // both go straight to the delete.
            if (childList == null || childList.length == 0) {
                return file.delete();
            }
            // Child results are ignored, and the final delete returns false if anything is left
            // inside.
            for (File childFile : childList) {
                // 对此文件夹下子文件进行判断
                deleteFileOrFolder(childFile);
            }
            // 删除子文件, 删除空文件夹
            return file.delete();
        }
        // Reached when the path is neither a file nor a folder, for example when it does not
        // exist.
        return false;
    }

    /**
     * 保存图片至SD卡
     * @param ctx 上下文
     * @param bm 图片bitmap
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean saveImage(Context ctx, Bitmap bm, String fileName){
        String dirName = getSdDirectory();
        FileOutputStream fos = null;
        try {
            File dirFile = new File(dirName);
            if (!dirFile.exists()){
                if (dirFile.mkdirs()){
                    Log.i(TAG, "Make dir success: " + dirName);
                }
            }

            // The image goes straight into the storage root, not a subfolder.
            File imgFile = new File(dirName + "/" + fileName);
            if (imgFile.exists()){
                deleteFileOrFolder(imgFile);
            }
            if (imgFile.createNewFile()){
                Log.i(TAG, "Create file success: " + dirName);
            }

            fos = new FileOutputStream(imgFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            fos.close();
            Uri uri = Uri.fromFile(imgFile);
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            ctx.sendBroadcast(i);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on IOException alike, so the stream reaches the close helper
            // even when an exception skips the close above.
            com.iflytek.icola.lib_utils.FileUtil.close(fos);
        }
        return false;
    }

}
