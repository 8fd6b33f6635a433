/*
 * STAND-IN for the Umeng share SDK (not on Maven Central); see ShareAction for what sharing does.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}
