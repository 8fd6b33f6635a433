/*
 * Reports one question as wrongly judged for a given work and student, and passes the outcome to
 * the attached view. feedbackWrong first tells the view that the call has started. It then wraps
 * the three ids in a request and sends it through the shared network helper. Depending on the
 * outcome, it calls either the view's return callback or its failure callback.
 */
package com.iflytek.icola.module_math.modules.auto_assess.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.module_math.FeedBackServiceManager;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IFeedBackWrongView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.request.FeedBackWrongRequest;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackWrongResponse;

import retrofit2.adapter.rxjava2.Result;

public class FeedBackWrongPresenter extends BasePresenter<IFeedBackWrongView> {
    public FeedBackWrongPresenter(IFeedBackWrongView iView) {
        super(iView);
    }

    public void feedbackWrong(String workId, String studentId, String questionid) {
        // The start callback fires before the request is built or sent, so the view can show
        // progress for the whole call.
        mView.get().onFeedBackWrongStart();
        FeedBackWrongRequest paperRequest = new FeedBackWrongRequest(workId,studentId,questionid);
        NetWorks.getInstance().commonSendRequest(FeedBackServiceManager.feedbackWrong(paperRequest))
                .subscribe(new MvpSafetyObserver<Result<FeedBackWrongResponse>>(mView) {
                    @Override
                    protected void onSuccess(Result<FeedBackWrongResponse> response) {
                        // Unwraps the Retrofit Result to the deserialized body; Retrofit leaves
                        // body() null for a non-2xx status, so the view gets whatever it holds.
                        mView.get().onFeedBackWrongReturn(response.response().body());
                    }

                    @Override
                    public void onError(ApiException e) {
                        mView.get().onFeedBackWrongFailed(e);
                    }

                    @Override
                    protected void onDone() {

                    }
                });
    }
}
