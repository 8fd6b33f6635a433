/*
 * Small file helpers: existence checks, folder and file creation, deletion, quiet closing,
 * extension parsing and a streaming MD5 of a file's contents. getFileMD5 reads through a buffer,
 * hands the digest bytes to MD5.toHex and releases its stream with close, so one null-tolerant
 * close serves every caller. createFile and getFileMD5 report failure as false or "" instead of
 * throwing.
 */
package com.iflytek.icola.lib_utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * False for a null path, so callers need no separate null check.
     */
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The app's external files folder of that name, made when missing; the internal one when no
     * external storage is there.
     */
    public static File getExternalFilesDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        // The result of mkdirs is not checked, so the folder is returned whether it was just made,
        // already existed or could not be made.
        dir.mkdirs();
        return dir;
    }

    public static boolean delete(File file) {
        return com.fenbevel.FileUtil.deleteFileOrFolder(file);
    }

    /**
     * A null path gives false without reaching the delegate.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // True when the file was already there or is newly made; the parent folders are made
            // first because createNewFile fails without them.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            MyLogUtil.e("FileUtil", "createFile " + file, e);
            return false;
        }
    }

    /**
     * A null argument is ignored and any IOException from close is swallowed, which lets finally
     * blocks close streams that never opened.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The part after the last dot of the name, without query, or "" when there is none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileMD5(String path) {
        return getFileMD5(new File(path));
    }

    /**
     * The file's MD5 as 32 hex characters, or "" when it can't be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so a large file is never held in memory all at once.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return MD5.toHex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }
}
