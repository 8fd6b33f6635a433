/*
 * Reads and writes student account rows in greenDAO and tracks the logged-in student through the
 * State column: the current user is the single row whose State is LOGIN. insertUser, updateUser
 * and logout save the row first, then pass it to the Application if the Application implements
 * OnUpdateUserInfoListener. insertOrUpdateUser matches on userId and reuses the stored primary
 * key, so the existing row is overwritten instead of duplicated.
 */
package com.iflytek.icola.module_user_student.db.table_manager;

import android.content.Context;

import com.iflytek.icola.module_user_student.db.UserInfoStudentDao;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.manager.DbManager;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class UserInfoStudentManager {
    public static final String TAG = UserInfoStudentManager.class.getName();

    private static volatile UserInfoStudentManager sInstance;
    private final UserInfoStudentDao mUserInfoStudentDao;

    private Context mContext;

    private UserInfoStudentManager(Context context) {
        mContext = context;

        mUserInfoStudentDao = DbManager.getDaoSession(context).getUserInfoStudentDao();
    }

    public static UserInfoStudentManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserInfoStudentManager.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoStudentManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public UserInfoStudent getCurrentLoginUser() {
        QueryBuilder<UserInfoStudent> qb = mUserInfoStudentDao.queryBuilder();
        qb.where(UserInfoStudentDao.Properties.State.eq(UserInfoStudent.STATE.LOGIN.getValue()));
        Query<UserInfoStudent> query = qb.build();
        // Returns null when nobody is logged in; greenDAO's unique() throws if more than one row
        // has the LOGIN state.
        return query.unique();
    }

    /**
     * State is not set here: the passed user becomes the current login user only if its own state
     * is already LOGIN.
     */
    public void login(final UserInfoStudent user) {
        insertOrUpdateUser(user);
    }

    /**
     * Returns false without touching the database when no user is logged in; otherwise the row is
     * saved as LOGOUT, with the password cleared when clearPwd is true, before the listener sees
     * it.
     */
    public boolean logout(boolean clearPwd) {
        UserInfoStudent userInfo = getCurrentLoginUser();
        if (userInfo != null) {
            userInfo.setState(UserInfoStudent.STATE.LOGOUT);
            if (clearPwd) {
                userInfo.setPwd(null);
            }
            mUserInfoStudentDao.update(userInfo);

            // mContext is already the application context, so the listener is the Application
            // object itself; if it does not implement the interface, nothing is notified.
            if (mContext.getApplicationContext() instanceof OnUpdateUserInfoListener) {
                OnUpdateUserInfoListener listener = (OnUpdateUserInfoListener) mContext.getApplicationContext();
                listener.onUserInfoUpdated(userInfo);
            }

            return true;
        } else {
            return false;
        }
    }

    public long insertUser(UserInfoStudent user) {
        // greenDAO returns the new row's primary key, not the account's userId string.
        long userId = mUserInfoStudentDao.insert(user);
        if (mContext.getApplicationContext() instanceof OnUpdateUserInfoListener) {
            OnUpdateUserInfoListener listener = (OnUpdateUserInfoListener) mContext.getApplicationContext();
            listener.onUserInfoUpdated(user);
        }
        return userId;
    }

    public void updateUser(UserInfoStudent user) {
        mUserInfoStudentDao.update(user);
        if (mContext.getApplicationContext() instanceof OnUpdateUserInfoListener) {
            OnUpdateUserInfoListener listener = (OnUpdateUserInfoListener) mContext.getApplicationContext();
            listener.onUserInfoUpdated(user);
        }
    }

    public void insertOrUpdateUser(UserInfoStudent user) {
        UserInfoStudent userInfo = getUserInfo(user.getUserId());
        if (userInfo != null) {
            // Copying the primary key makes update() target the row already stored for this
            // userId.
            user.setId(userInfo.getId());
            updateUser(user);
        } else {
            insertUser(user);
        }
    }

    public UserInfoStudent getUserInfo(String userId) {
        QueryBuilder<UserInfoStudent> qb = mUserInfoStudentDao.queryBuilder();
        qb.where(UserInfoStudentDao.Properties.UserId.eq(userId));
        Query<UserInfoStudent> query = qb.build();
        return query.unique();
    }

    public interface OnUpdateUserInfoListener {
        void onUserInfoUpdated(UserInfoStudent userInfoStudent);
    }

    public interface OnGetCurrentUserInfoListener {
        UserInfoStudent getCurrentUserInfo();
    }
}
