/*
 * Wraps the social sharing SDK behind one shared instance. It sends a ShareParams to a platform
 * named by ShareType, runs login authorization and user info requests, checks whether a target app
 * is installed and asks for runtime permissions. postShare maps the ShareType to the SDK's
 * SHARE_MEDIA, builds a ShareAction from whichever content ShareParams carries, and reports the
 * outcome through an optional ShareCallBack. setSsoCallBack passes an Activity's onActivityResult
 * data on to the SDK, and release frees the SDK when sharing is done.
 */
package com.iflytek.share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class UmengShareHelpler {

    private static UmengShareHelpler mSelf;

    /**
     * Static, so one debounce window spans every share made through this class, whatever the
     * activity or callback.
     */
    private static long lastSuccessTime;

    /**
     * 单例
     */
    public static synchronized UmengShareHelpler getInstance() {
        // Created lazily on the first call; synchronized keeps two threads from each creating an
        // instance.
        if (mSelf == null) {
            mSelf = new UmengShareHelpler();
        }
        return mSelf;
    }

    public void initUmengSdk(Context context) {
        UMShareAPI.get(context);
    }

    /**
     * 设置授权回调的方法,在Activity中调用
     * 分享和授权的操作是一套AP
     */
    public void setSsoCallBack(Context context, int requestCode, int resultCode,
                               Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     * @param activity
     * @param shareType 分享到哪里
     * @param shareParams 分享的参数
     */
    public void share(Activity activity, ShareType shareType, ShareParams shareParams) {
        postShare(activity, shareType, null, shareParams);
    }

    /**
     * 分享
     * @param activity
     * @param shareType 分享到哪里
     * @param callBack 分享的结果回调接口
     * @param shareParams 分享的参数
     */
    public void share(Activity activity, ShareType shareType, ShareCallBack callBack, ShareParams shareParams) {
        postShare(activity, shareType, callBack, shareParams);
    }

    /**
     * Permissions are requested before anything else on each share; after that, the SDK listener
     * logs each step and forwards it to callBack when one is given.
     */
    public void postShare(final Activity activity, final ShareType shareType, final ShareCallBack callBack, ShareParams shareParams) {
        checkPermissions(activity);
        final UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                MyLogUtil.d("开始分享");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                MyLogUtil.d( "分享成功");

                long now = System.currentTimeMillis();
                // Drops a success that arrives within 500 ms of the last one passed on. For
                // example, a result at 1000 ms is passed and stored; one at 1300 ms is dropped,
                // since 300 is not over 500; one at 1600 ms is passed. The time is stored even
                // when callBack is null, and errors and cancels are not filtered.
                if (now - lastSuccessTime > 500) {
                    lastSuccessTime = now;
                    if (callBack != null) {
                        callBack.success("分享成功", shareType);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                MyLogUtil.d( "分享错误"+t.getMessage());
                if (callBack != null) {
                    callBack.error(t.getMessage(), shareType);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                MyLogUtil.d("分享取消");
                if (callBack != null) {
                    callBack.cancel("分享取消", shareType);
                }
            }
        };

        // COPY maps to null here; the link branch below handles it without the SDK by copying the
        // link to the clipboard.
        SHARE_MEDIA shareMedia = convertShareMedia(shareType);
        // Content is chosen in a fixed order and only the first kind present is sent: mini
        // program, then link, then image with optional text, then text alone. If none is present,
        // or shareType or shareParams is null, nothing happens and no callback fires.
        if (shareType != null && shareParams != null) {

            //分享小程序
            if (shareParams.getUmMin() != null) {
                new ShareAction(activity)
                        .withMedia(shareParams.getUmMin())
                        .setPlatform(shareMedia)
                        .setCallback(shareListener)
                        .share();
            } else if (!TextUtils.isEmpty(shareParams.getTargetUrl())) {
                // The link is sent as a web card whose title, description and thumbnail are filled
                // only from the fields that are set.
                UMWeb web = new UMWeb(shareParams.getTargetUrl());
                if (!TextUtils.isEmpty(shareParams.getTitle())) {
                    web.setTitle(shareParams.getTitle());//标题
                }
                if (!TextUtils.isEmpty(shareParams.getContent())) {
                    web.setDescription(shareParams.getContent());//描述
                }
                if (shareParams.getImage() != null) {
                    web.setThumb(shareParams.getImage());  //缩略图
                }

                // COPY puts the bare URL on the clipboard and shows a toast; no ShareAction runs,
                // so the listener and callBack are never called.
                if (shareType.equals(ShareType.COPY)) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    clipboard.setText(shareParams.getTargetUrl());
                    ToastHelper.showToast(activity,"链接已复制成功!");
                } else {
                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                }
            } else if (shareParams.getImage() != null) {
                // An image share attaches the content as text only when there is some.
                if (!TextUtils.isEmpty(shareParams.getContent())) {
                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withText(shareParams.getContent())
                            .withMedia(shareParams.getImage())
                            .setCallback(shareListener)
                            .share();
                } else {
                    new ShareAction(activity)
                            .setPlatform(shareMedia)
                            .withMedia(shareParams.getImage())
                            .setCallback(shareListener)
                            .share();
                }
            } else if (!TextUtils.isEmpty(shareParams.getContent())) {
                new ShareAction(activity)
                        .setPlatform(shareMedia)
                        .withText(shareParams.getContent())
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * SSO授权及获取用户信息
     * @param activity
     * @param shareMedia 授权多个平台,使用哪个具体的平台
     * @param umAuthListener  授权成功后的回调
     */
    public void doSsoAuth(Activity activity, SHARE_MEDIA shareMedia, UMAuthListener umAuthListener) {
        // Nothing is done when the listener is null. A platform that is already authorized goes
        // straight to fetching user info; otherwise the login flow runs first.
        if (umAuthListener != null) {
            if (isSsoed(activity, shareMedia)) {
                //获取用户信息
                UMShareAPI.get(activity).getPlatformInfo(activity, shareMedia, umAuthListener);
            } else {
                //授权
                UMShareAPI.get(activity).doOauthVerify(activity, shareMedia, umAuthListener);
            }
        }
    }

    /**
     * 判断是否授权
     */
    public boolean isSsoed(Activity activity, SHARE_MEDIA shareMedia) {
        return UMShareAPI.get(activity).isAuthorize(activity, shareMedia);
    }

    /**
     * 移除授权
     * @param activity
     * @param shareMedia 移除多个平台中的具体某个平台
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA shareMedia) {
        //umDeleteOauthListener 用于接收移除授权的回调
        UMShareAPI.get(activity).deleteOauth(activity, shareMedia, null);
    }

    /**
     * 将自己创建的分享平台转为友盟的分享平台
     * @param shareType
     * @return
     */
    public SHARE_MEDIA convertShareMedia(ShareType shareType) {
        // Starts as null, and that null is returned for a null shareType and for COPY, the one
        // ShareType without a case.
        SHARE_MEDIA media = null;
        if (shareType != null) {
            switch (shareType) {
                case QQ:
                    media = SHARE_MEDIA.QQ;
                    break;
                case QQZONE:
                    media = SHARE_MEDIA.QZONE;
                    break;
                case WX:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case SINA:
                    media = SHARE_MEDIA.SINA;
                    break;
                case WXCIRCLE:
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case SMS:
                    media = SHARE_MEDIA.SMS;
                    break;
            }
        }
        return media;
    }

    /**
     * 判断是否安装该平台
     */
    public boolean isShareAvaiable(Context context, ShareType shareType) {
        // Only the listed types are checked, so SMS, COPY and null come back as available. QQ and
        // QQZONE share one app package, as do WX and WXCIRCLE.
        boolean isAvaiable = true;
        if (shareType == ShareType.QQ || shareType == ShareType.QQZONE) {
            isAvaiable = (getApplicationInfo(context, "com.tencent.mobileqq") != null);
        } else if (shareType == ShareType.WXCIRCLE || shareType == ShareType.WX) {
            isAvaiable = (getApplicationInfo(context, "com.tencent.mm") != null);
        } else if (shareType == ShareType.SINA) {
            isAvaiable = (getApplicationInfo(context, "com.sina.weibo") != null);
        }
        return isAvaiable;
    }

    private ApplicationInfo getApplicationInfo(Context context, String packageName) {
        // Returns null for a null name or when the package lookup throws, which is how a missing
        // app is detected.
        if (packageName == null) return null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            //ignore
        }
        return info;
    }

    /**
     * 动态权限申请
     */
    public void checkPermissions(Context context) {
        //Android6.0及以上版本动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on Android 6.0 and above, and asks for the whole list with request code
            // 123. The context is cast to Activity, so any other kind of context throws
            // ClassCastException.
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "android.permission.SET_DEBUG_APP",
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.WRITE_APN_SETTINGS"};
            ActivityCompat.requestPermissions((Activity)context, permissions, 123);
        }
    }

    /**
     * 释放资源
     */
    public void release(Context context) {
        UMShareAPI.get(context).release();
    }

    /**
     * 支持类型
     */
    public enum ShareType {
        /**
         * Six of the seven types map to a SHARE_MEDIA in convertShareMedia; COPY is handled
         * locally.
         */
        QQ,
        QQZONE,
        WX,
        WXCIRCLE,
        SMS,   //短信
        COPY,  //复制
        SINA,
    }

    /**
     * 授权取消的回调
     */
    public interface IAuthCancel {
        void onCancel();
    }

    /**
     * 分享的结果回调
     */
    public interface ShareCallBack {
        /**
         * success and cancel receive fixed text, while error receives the message of the SDK's
         * throwable, which may be null.
         */
        void success(String msg, ShareType shareType);

        void error(String msg, ShareType shareType);

        void cancel(String msg, ShareType shareType);
    }
}
