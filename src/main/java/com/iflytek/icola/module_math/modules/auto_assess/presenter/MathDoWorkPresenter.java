/*
 * Loads the details of one piece of work for one student and forwards them to the view.
 * getWorkInfo signals the start, builds a request from the two ids, and sends it through
 * MathDoWorkServiceManager and the shared network helper. It reports the response body on success
 * or the ApiException on failure.
 */
package com.iflytek.icola.module_math.modules.auto_assess.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkServiceManager;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IMathDoWorkView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.MathDoWorkRequest;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathDoWorkResponse;

import retrofit2.adapter.rxjava2.Result;

public class MathDoWorkPresenter extends BasePresenter<IMathDoWorkView> {
    public MathDoWorkPresenter(IMathDoWorkView iView) {
        super(iView);
    }

    public void getWorkInfo(String workid, String studentid) {
        // Signalled before sending, so the view can show a loading state for the whole call.
        mView.get().onMathDoWorkStart();
        MathDoWorkRequest paperRequest = new MathDoWorkRequest(workid,studentid);
        NetWorks.getInstance().commonSendRequest(MathDoWorkServiceManager.getWorkInfo(paperRequest))
                .subscribe(new MvpSafetyObserver<Result<MathDoWorkResponse>>(mView) {
                    @Override
                    protected void onSuccess(Result<MathDoWorkResponse> response) {
                        // The success result is forwarded only while the view reference still
                        // yields a view; otherwise the reply is dropped.
                        if (mView.get()!=null){
                            mView.get().onMathDoWorkReturn(response.response().body());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mView.get().onMathDoWorkError(e);
                    }

                    @Override
                    protected void onDone() {

                    }
                });
    }
}
