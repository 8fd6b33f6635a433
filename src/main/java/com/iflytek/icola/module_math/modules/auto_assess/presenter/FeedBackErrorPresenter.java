/*
 * Builds a multipart form in memory from a bitmap and the device details from TDevice, then sends
 * it through NetWorks with the call from FeedBackServiceManager. The view is told of the start
 * before any work, and the observer's onSuccess or onError passes the outcome on.
 */
package com.iflytek.icola.module_math.modules.auto_assess.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.icola.lib_base.net.MvpSafetyObserver;
import com.iflytek.icola.lib_base.net.NetWorks;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.presenter.BasePresenter;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.module_math.FeedBackServiceManager;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IFeedBackErrorView;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.FeedBackErrorResponse;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.adapter.rxjava2.Result;

/**
 * Sends the picture of a wrongly recognised line to the server, as a JPEG "file" part with the
 * device's model and system version.
 */
public class FeedBackErrorPresenter extends BasePresenter<IFeedBackErrorView> {

    public FeedBackErrorPresenter(IFeedBackErrorView view) {
        super(view);
    }

    public void feedBackError(Context context, Bitmap bitmap) {
        // The view hears of the start on the calling thread, before the bitmap is compressed.
        mView.get().onFeedBackErrorStart();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 90 of 100; the whole JPEG is held in memory as the part's bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Each upload is named from the current milliseconds, for example error_1000.jpg at time
        // 1000. "device" and "os" are sent as plain form fields, and String.valueOf turns a null
        // value into the text "null".
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "error_" + System.currentTimeMillis() + ".jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()))
                .addFormDataPart("device", String.valueOf(TDevice.getSystemModel()))
                .addFormDataPart("os", String.valueOf(TDevice.getSystemVersion()))
                .build();
        NetWorks.getInstance().commonSendRequest(FeedBackServiceManager.feedBackError(body))
                .subscribe(new MvpSafetyObserver<Result<FeedBackErrorResponse>>(mView) {
                    @Override
                    protected void onSuccess(Result<FeedBackErrorResponse> response) {
                        // Unwraps the Retrofit Result to the parsed reply body.
                        mView.get().onFeedBackErrorReturn(response.response().body());
                    }

                    @Override
                    public void onError(ApiException e) {
                        mView.get().onFeedBackErrorFailed(e);
                    }

                    @Override
                    protected void onDone() {
                    }
                });
    }
}
