/*
 * Starts the app's services in a fixed order: the math module's base start-up first, then the
 * feedback SDK, the module routers and the update download folder. It also keeps a cached copy of
 * the logged-in user, which UserInfoStudentManager's callbacks keep current.
 */
package com.iflytek.edu.zzy;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.iflytek.edu.zzy.applike.StudentAppLike;
import com.iflytek.edu.zzy.const_p.AppConst;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.module_math.app.MathApplication;
import com.iflytek.icola.module_math.applike.MathAppLike;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;
import com.iflytek.icola.update.service.UpdateService;

/**
 * The app: the math module's start-up, the feedback SDK, both module routers, the update download
 * place, and the current user as UserInfoStudentManager reports it.
 */
public class StudentApplication extends MathApplication implements
        UserInfoStudentManager.OnGetCurrentUserInfoListener, UserInfoStudentManager.OnUpdateUserInfoListener {

    private UserInfoStudent mCurrentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        FeedbackAPI.init(this);
        new StudentAppLike().onCreate();
        new MathAppLike().onCreate();
        UpdateService.initDownloadParams(FileUtil.getExternalFilesDir(this, "update").getAbsolutePath(),
                AppConst.APP_NAME + ".apk", AppConst.APP_NAME);
    }

    @Override
    public UserInfoStudent getCurrentUserInfo() {
        // A null answer is not cached, so the manager is asked again on the next call.
        if (mCurrentUser == null) {
            mCurrentUser = UserInfoStudentManager.getInstance(this).getCurrentLoginUser();
        }
        return mCurrentUser;
    }

    @Override
    public void onUserInfoUpdated(UserInfoStudent userInfoStudent) {
        // A user who logs in becomes current. A non-login update clears the cache only when it is
        // for the cached user, and updates for other users are ignored.
        if (userInfoStudent.getState() == UserInfoStudent.STATE.LOGIN) {
            mCurrentUser = userInfoStudent;
        } else if (mCurrentUser != null && mCurrentUser.getUserId().equals(userInfoStudent.getUserId())) {
            mCurrentUser = null;
        }
    }
}
