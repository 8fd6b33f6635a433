/*
 * Handles app_student links for the component router. One host opens the student main screen; the
 * other hands in a math homework through MathSubmitPresenter and reports the outcome as a toast.
 * It is a single instance created when the class loads, and its constructor fills mSchema and
 * mHosts, whose order delegateOpenUri relies on. Because this instance is also the presenter's
 * view, mContext is set on each hand-in and read later by the result callbacks.
 */
package com.iflytek.edu.zzy.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_base.views.CommonToast;
import com.iflytek.icola.lib_router.router.ui.BaseComponentRouter;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.module_math.modules.auto_assess.iview.IMathSubmitView;
import com.iflytek.icola.module_math.modules.auto_assess.model.MathPicModel;
import com.iflytek.icola.module_math.modules.auto_assess.presenter.MathSubmitPresenter;
import com.iflytek.icola.module_math.modules.auto_assess.vo.response.MathSubmitResponse;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * <p>说明：学生侧组件路由.</p>
 */
public class StudentRouter extends BaseComponentRouter implements IMathSubmitView {
    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    private static StudentRouter instance = new StudentRouter();
    private static final String TAG = "StudentRouter";
    /**
     * Application context from the last activity that handed in homework; the submit callbacks
     * show their toasts on it.
     */
    private Context mContext;


    public static StudentRouter getInstance() {
        return instance;
    }

    private StudentRouter() {
        setSchema();
        setHosts();
    }

    @Override
    protected boolean delegateOpenUri(Activity from, String host, Bundle param) {
        // "student_main" and the homework hand-in are handled; any other host returns false.
        // isFromLogin stays false when param is null or has no such key.
        if (host.equals(mHosts[0])) {
             boolean isFromLogin = false;
            if (param != null) {
                isFromLogin = param.getBoolean("isFromLogin", false);
            }
            StudentMainActivity.start(from, isFromLogin);
            return true;
        } else if (host.equals(mHosts[1])) {
            // Returns false when a picture's JSON cannot be parsed, so that link is reported as
            // not handled.
            return submitHomework(from, param);
        }

        return false;
    }

    @Override
    protected void setSchema() {
        mSchema = "app_student";
    }

    @Override
    protected void setHosts() {
        // delegateOpenUri matches index 0 and index 1 by position, so reordering the array swaps
        // the two actions.
        mHosts = new String[]{"student_main", "submit_math_rapid_homework"};
    }

    /**
     * Hands in a math homework: homework_id, and math_pics, whose marking JSONs go as one array,
     * for the logged-in student when there is one.
     */
    private boolean submitHomework(Activity from, Bundle param) {
        // Kept as the application context, which outlives the activity that started the hand-in
        // and is still there when the callbacks arrive.
        mContext = from.getApplicationContext();
        List<MathPicModel> pics = param.getParcelableArrayList("math_pics");
        JSONArray submitJson = new JSONArray();
        try {
            for (MathPicModel pic : pics) {
                // Each picture's string is parsed back into an object, so the body is an array of
                // objects rather than of quoted strings; two pictures give [{...},{...}].
                submitJson.put(new JSONObject(pic.getJsonStr()));
            }
        } catch (JSONException e) {
            MyLogUtil.e(TAG, "a marked picture has no marking JSON", e);
            return false;
        }
        // Stays null when the application cannot provide the current user or no user is logged in,
        // and the presenter then receives null.
        String studentId = null;
        if (from.getApplication() instanceof UserInfoStudentManager.OnGetCurrentUserInfoListener) {
            UserInfoStudent student = ((UserInfoStudentManager.OnGetCurrentUserInfoListener) from.getApplication()).getCurrentUserInfo();
            studentId = student == null ? null : student.getUserId();
        }
        // Returns true as soon as the request starts; the result arrives later in onSubmitReturn
        // or onSubmitError.
        new MathSubmitPresenter(this).submitHomeWork(param.getString("homework_id"), studentId, submitJson.toString());
        return true;
    }

    @Override
    public void onSubmitStart() {
    }

    @Override
    public void onSubmitReturn(MathSubmitResponse mathSubmitResponse) {
        // The success style is used only when isOK() is true; otherwise the server's message is
        // shown in the default style.
        ToastHelper.showCommonToast(mContext, mathSubmitResponse.msg, mathSubmitResponse.isOK() ? CommonToast.TYPE_SUCCESS : CommonToast.TYPE_DEFAULT);
    }

    @Override
    public void onSubmitError(ApiException e) {
        // Shows the exception's display message on the context stored by the last hand-in.
        ToastHelper.showCommonToast(mContext, e.getDisplayMessage());
    }
}
