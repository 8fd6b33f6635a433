/*
 * Callbacks for a local MD5 computation; failures come as a plain Throwable, not an ApiException.
 */
package com.iflytek.icola.update.iview;

import com.iflytek.icola.lib_base.ui.IAddPresenterView;

public interface ICalculateFileMD5View extends IAddPresenterView {
    void onCalculateFileMD5Start();

    void onCalculateFileMD5Returned(String md5);

    void onCalculateFileMD5Error(Throwable throwable);
}
