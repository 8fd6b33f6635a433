package com.iflytek.icola.module_user_student;

import android.content.Context;

import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;

/**
 * Keeps who is logged in: stores the user through UserInfoStudentManager and remembers the last
 * login for the next start.
 */
public class UserManager {
    private static volatile UserManager sInstance;
    private final Context mContext;

    private UserManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UserManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Stores the user as the logged-in one (any other logged-in user is logged out first). */
    public void doLogged(UserInfoStudent user) {
        UserInfoStudentManager users = UserInfoStudentManager.getInstance(mContext);
        UserInfoStudent current = users.getCurrentLoginUser();
        if (current != null && !current.getUserId().equals(user.getUserId())) {
            users.logout(false);
        }
        user.setState(UserInfoStudent.STATE.LOGIN);
        users.login(user);
        SPHelper.setLastLoginUserId(mContext, user.getUserId());
    }

    /** Keeps the token the server handed out (after a password change) for the logged-in user. */
    public void updateLoggedUserToken(String token) {
        UserInfoStudentManager users = UserInfoStudentManager.getInstance(mContext);
        UserInfoStudent current = users.getCurrentLoginUser();
        if (current != null) {
            current.setToken(token);
            users.updateUser(current);
        }
    }
}
