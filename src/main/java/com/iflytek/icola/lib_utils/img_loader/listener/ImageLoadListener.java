/*
 * Callbacks for one image load: when it starts, when it fails with its exception, and when it
 * completes with the result.
 */
package com.iflytek.icola.lib_utils.img_loader.listener;

public interface ImageLoadListener<T> {
    void onLoadingStarted();

    void onLoadingFailed(Exception e);

    void onLoadingComplete(T result);
}
