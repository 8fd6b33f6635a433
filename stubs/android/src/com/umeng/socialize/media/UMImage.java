/*
 * STAND-IN for the Umeng share SDK (not on Maven Central); see ShareAction for what sharing does.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** An image to share, from a URL, a resource, a file, a bitmap or JPEG/PNG bytes. */
public class UMImage extends BaseMediaObject {
    private final Context mContext;
    private File mFile;
    private Bitmap mBitmap;

    public UMImage(Context context, String url) {
        super(url);
        mContext = context.getApplicationContext();
    }

    public UMImage(Context context, int resId) {
        this(context, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public UMImage(Context context, File file) {
        super(null);
        mContext = context.getApplicationContext();
        mFile = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        mContext = context.getApplicationContext();
        mBitmap = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        this(context, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public String getUrl() {
        return mUrl;
    }

    /** The image as a file to hand to another app (a bitmap is written to the cache first). */
    public File asFile() throws IOException {
        if (mFile == null && mBitmap != null) {
            File dir = new File(mContext.getCacheDir(), "share");
            dir.mkdirs();
            mFile = new File(dir, "share_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(mFile)) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return mFile;
    }
}
