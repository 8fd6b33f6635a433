/*
 * STAND-IN for the Umeng share SDK (not on Maven Central); see ShareAction for what sharing does.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    public UMusic(String url) {
        super(url);
    }
}
