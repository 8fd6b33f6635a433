/*
 * STAND-IN for the Umeng share SDK (not on Maven Central); see ShareAction for what sharing does.
 */
package com.umeng.socialize.bean;

/** The share platforms, each with the package of its app (SMS uses the system's). */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    SMS(null);

    private final String mPackageName;

    SHARE_MEDIA(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
