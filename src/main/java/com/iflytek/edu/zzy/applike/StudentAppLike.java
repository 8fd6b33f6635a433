/*
 * Plugs the student module's routes into the shared UI router: onCreate registers the
 * StudentRouter singleton with UIRouterManager, and onStop unregisters that same instance, so the
 * two calls form a pair.
 */
package com.iflytek.edu.zzy.applike;

import com.iflytek.edu.zzy.router.StudentRouter;
import com.iflytek.icola.lib_router.iApplicationLike.IApplicationLike;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;

public class StudentAppLike implements IApplicationLike {
    private UIRouterManager mUIRouterManager = UIRouterManager.getInstance();
    private StudentRouter mRouter = StudentRouter.getInstance();

    @Override
    public void onCreate() {
        mUIRouterManager.registerUI(mRouter);
    }

    @Override
    public void onStop() {
        mUIRouterManager.unregisterUI(mRouter);
    }
}
