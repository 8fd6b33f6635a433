/*
 * Hooks the math module's UI router into the shared UIRouterManager. It registers the router in
 * onCreate and removes it in onStop.
 */
package com.iflytek.icola.module_math.applike;

import com.iflytek.icola.lib_router.iApplicationLike.IApplicationLike;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.module_math.router.MathRouter;

/**
 * Math模块代码
 */

public class MathAppLike implements IApplicationLike {

    private UIRouterManager mUIRouterManager = UIRouterManager.getInstance();
    private MathRouter mRouter = MathRouter.getInstance();

    @Override
    public void onCreate() {
        mUIRouterManager.registerUI(mRouter);
    }

    @Override
    public void onStop() {
        mUIRouterManager.unregisterUI(mRouter);
    }
}
