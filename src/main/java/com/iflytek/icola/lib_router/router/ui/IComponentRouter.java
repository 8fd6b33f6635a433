package com.iflytek.icola.lib_router.router.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * A module's page router: says which uris it owns and opens them.
 */
public interface IComponentRouter {
    boolean openUri(Activity activity, String url, Bundle bundle);

    boolean openUri(Activity activity, Uri uri, Bundle bundle);

    boolean verifyUri(Uri uri);
}
