/*
 * STAND-IN for the Umeng share SDK (not on Maven Central): share() sends an ACTION_SEND intent
 * with the text and the image (saved to a file, handed over through the app's FileProvider) to
 * the chosen platform's app; onStart then onResult, or onError when that app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private BaseMediaObject mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        try {
            String pkg = mPlatform == null ? null : mPlatform.getPackageName();
            if (pkg != null) {
                mActivity.getPackageManager().getPackageInfo(pkg, 0);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(pkg);
            StringBuilder text = new StringBuilder(mText == null ? "" : mText);
            UMImage image = mMedia instanceof UMImage ? (UMImage) mMedia : mMedia == null ? null : mMedia.getThumb();
            if (mMedia != null && !(mMedia instanceof UMImage)) {
                text.append(text.length() > 0 ? "\n" : "").append(mMedia.toText());
            }
            File file = image == null ? null : image.asFile();
            if (file != null) {
                Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            if (text.length() > 0) {
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            }
            mActivity.startActivity(intent);
            // onResult fires as soon as the other app is launched, and onCancel is never called;
            // the Umeng SDK reports the outcome only after the platform's app returns.
            if (mListener != null) {
                mListener.onResult(mPlatform);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, new IllegalStateException(mPlatform + " app is not installed"));
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
        }
    }
}
