/*
 * source picks what Glide loads for a path, and each request is bound to the image view's context.
 * The listener variant loads a Bitmap and relays Glide's start, failure and ready events.
 */
package com.iflytek.icola.lib_utils.img_loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.iflytek.icola.lib_utils.img_loader.listener.ImageLoadListener;

import java.io.File;

/**
 * Loads local files and URLs into image views through Glide 3.
 */
public enum ImgLoader {
    /**
     * The single enum constant serves as the app-wide instance.
     */
    INSTANCE;

    public void loadImage(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(source(path)).into(imageView);
    }

    public void loadImage(String path, int placeholderRes, int errorRes, ImageView imageView) {
        // placeholderRes shows while loading, and errorRes shows when the load fails.
        Glide.with(imageView.getContext()).load(source(path)).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public void loadImage(String path, ImageView imageView, final ImageLoadListener<Bitmap> listener) {
        // Each override calls super first, so the view shows the placeholder, the error drawable
        // or the bitmap before the listener is told; listener must not be null.
        Glide.with(imageView.getContext()).load(source(path)).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                listener.onLoadingStarted();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                listener.onLoadingFailed(e);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(resource, animation);
                listener.onLoadingComplete(resource);
            }
        });
    }

    private static Object source(String path) {
        // An absolute path such as "/sdcard/a.jpg" becomes a File; anything else, including URLs
        // and null, goes to Glide unchanged.
        return path != null && path.startsWith("/") ? new File(path) : path;
    }
}
