/*
 * Routes "module_math" URIs to the module's screens. A single instance, created eagerly, sets the
 * schema and the two hosts in its constructor. delegateOpenUri compares the incoming host with
 * those hosts in order and starts the matching activity with the given bundle as extras. For any
 * other host it returns false, so the caller knows nothing was opened.
 */
package com.iflytek.icola.module_math.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.icola.lib_router.router.ui.BaseComponentRouter;
import com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathIntroductionActivity;

public class MathRouter extends BaseComponentRouter {



    /**
     * Created when the class loads, so the schema and hosts are set before getInstance first
     * returns.
     */
    private static MathRouter instance = new MathRouter();

    private MathRouter() {
        setSchema();
        setHosts();
    }

    public static MathRouter getInstance() {
        return instance;
    }

    @Override
    protected boolean delegateOpenUri(Activity from, String host, Bundle bundle) {

        // host must be non-null because equals is called on it; "iCola", at index 0, opens
        // MathDoWorkActivity.
        if ( host.equals(mHosts[0])) {//打开做作业页面

            Intent intent = new Intent(from, MathDoWorkActivity.class);
            Bundle extras;
            // A missing bundle is replaced by an empty one, so the activity still receives an
            // extras Bundle when the caller passed none.
            if(bundle == null){
                extras = new Bundle();
            } else {
                extras = bundle;
            }
            intent.putExtras(extras);
            from.startActivity(intent);
            return true;
        } else if(host.equals(mHosts[1])){//组件介绍
            Intent intent = new Intent(from, MathIntroductionActivity.class);
            Bundle extras;
            if(bundle == null){
                extras = new Bundle();
            } else {
                extras = bundle;
            }
            intent.putExtras(extras);
            from.startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    protected void setSchema() {
        mSchema = "module_math";
    }

    @Override
    protected void setHosts() {
        // The order matters: delegateOpenUri maps index 0 to the work screen and index 1 to the
        // introduction, so swapping these entries would swap the screens they open.
        mHosts = new String[]{"iCola", "introduction"};
    }
}
