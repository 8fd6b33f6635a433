/*
 * Routes URIs to subclass handlers. The constructor fills the scheme and host list through two
 * abstract hooks. openUri parses a string into a Uri and passes only its host to delegateOpenUri.
 * verifyUri accepts a Uri only when its scheme matches and its host is listed.
 */
package com.iflytek.icola.lib_router.router.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * <b>描述</b> 页面跳转代理实现
 **/
public abstract class BaseComponentRouter implements IComponentRouter {

    protected String mSchema;
    protected String[] mHosts;

    protected abstract void setSchema();

    protected abstract void setHosts();

    protected abstract boolean delegateOpenUri(Activity mActivity, String host, Bundle bundle);

    /**
     * Subclasses set mSchema and mHosts here, while their own field initializers have not yet run.
     */
    protected BaseComponentRouter() {
        setSchema();
        setHosts();
    }

    @Override
    public boolean openUri(Activity mActivity, String url, Bundle bundle) {

        if (!TextUtils.isEmpty(url) && mActivity != null) {
            return openUri(mActivity, Uri.parse(url), bundle);
        }
        // An empty url or a null activity returns true without opening anything.
        return true;
    }

    @Override
    public boolean openUri(Activity mActivity, Uri uri, Bundle bundle) {

        if (uri != null && mActivity != null) {
            return delegateOpenUri(mActivity, uri.getHost(), bundle);
        }
        return true;
    }

    @Override
    public boolean verifyUri(Uri uri) {

        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        if (mSchema.equals(scheme)) {

            for (String knownHost : mHosts) {

                if (knownHost.equals(host)) {

                    return true;
                }
            }
        }
        return false;
    }
}
