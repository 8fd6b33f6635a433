/*
 * Submits a student's answers for one piece of work and reports the server's reply to the view.
 * submitHomeWork signals the start, packs the two ids and the answer JSON into a request, and
 * sends it through MathDoWorkServiceManager and the shared network helper. It then forwards either
 * the response body or the ApiException.
 */
package com.iflytek.icola.module_math.modules.auto_assess.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkServiceManager;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IMathSubmitView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.MathSubmitRequest;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathSubmitResponse;

import retrofit2.adapter.rxjava2.Result;

public class MathSubmitPresenter extends BasePresenter<IMathSubmitView> {
    public MathSubmitPresenter(IMathSubmitView iView) {
        super(iView);
    }

    /**
     * submitjson is passed through as an opaque string; it is neither checked nor parsed here.
     */
    public void submitHomeWork(String workid, String studentid, String submitjson) {
        mView.get().onSubmitStart();
        MathSubmitRequest paperRequest = new MathSubmitRequest(workid,studentid,submitjson);
        NetWorks.getInstance().commonSendRequest(MathDoWorkServiceManager.submitHomeWork(paperRequest))
                .subscribe(new MvpSafetyObserver<Result<MathSubmitResponse>>(mView) {
                    @Override
                    protected void onSuccess(Result<MathSubmitResponse> response) {
                        // The reply is forwarded only while the view reference still yields a
                        // view; otherwise it is dropped.
                        if (mView.get()!=null){
                            mView.get().onSubmitReturn(response.response().body());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mView.get().onSubmitError(e);
                    }

                    @Override
                    protected void onDone() {

                    }
                });
    }
}
