/*
 * STAND-IN for the JNI libjpeg wrapper (its native library can't be had): does the same work
 * with android.graphics.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {
    /** The longer side of a picture sent for marking. */
    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 80;

    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes src as a JPEG at dst, shrunk (aspect ratio kept) so its longer side is at most
     * MAX_SIDE.
     */
    public static void compressBitmapForMathAssess(String src, String dst) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + dst, e);
        }
    }
}
