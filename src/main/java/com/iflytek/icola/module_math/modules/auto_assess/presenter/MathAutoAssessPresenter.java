/*
 * Uploads a photo to the assessment endpoint and gives the server's reply to the view.
 * engineAssess wraps the file as a single multipart form part, reads the device model and OS
 * version, and sends all three through MathService, obtained from NetManager. The observer then
 * calls the view's success or failure callback. Unlike the other presenters in this package, it
 * fires no start callback before sending.
 */
package com.iflytek.icola.module_math.modules.auto_assess.presenter;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IMathAutoAssessView;
import com.iflytek.icola.module_math.net.NetManager;
import com.iflytek.icola.module_math.net.vo.response.AssessResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava2.Result;

public class MathAutoAssessPresenter extends BasePresenter<IMathAutoAssessView> {

    public MathAutoAssessPresenter(IMathAutoAssessView iView) {
        super(iView);
    }

    /**
     * filePath must name a readable file; OkHttp streams the file's contents when the request body
     * is written, not at this point.
     */
    public void engineAssess(String filePath) {

        File file = new File(filePath);
        // The media type is fixed at image/jpg, whatever the file's actual format.
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpg"),file);

        MultipartBody.Builder mbuilder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data with a generated boundary, and the server reads
        // the upload from that form.
        mbuilder.setType(MultipartBody.FORM);
        mbuilder.addFormDataPart("file", file.getName(),photo);//filename是文件的名字，name是post中传的键
        MultipartBody multipartBody = mbuilder.build();

        String model = TDevice.getSystemModel();
        String os = TDevice.getSystemVersion();

        // The OS version goes in the "os" header and the model in the "device" header, matching
        // the parameter order of MathService.engineAssess.
        NetWorks.getInstance().commonSendRequest(NetManager.getService().engineAssess(multipartBody, os, model))
                .subscribe(new MvpSafetyObserver<Result<AssessResponse>>(mView) {

                    @Override
                    public void onError(ApiException e) {
                        mView.get().engineAssessFailed(e);
                    }

                    @Override
                    protected void onSuccess(Result<AssessResponse> response) {
                        mView.get().engineAssessSuccess(response.response().body());
                    }

                    @Override
                    protected void onDone() {

                    }
                });
    }
}
