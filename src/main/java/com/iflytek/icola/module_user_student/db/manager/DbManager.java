/*
 * Hands out one DaoSession for the module's database file, created under a lock on first request.
 */
package com.iflytek.icola.module_user_student.db.manager;

import android.content.Context;

import com.iflytek.icola.module_user_student.db.DaoMaster;
import com.iflytek.icola.module_user_student.db.DaoSession;

/**
 * The one session on the module's database, opened through DBOpenHelper.
 */
public class DbManager {
    private static final String DB_NAME = "student.db";
    /**
     * volatile so the unlocked null check sees a session fully built by another thread.
     */
    private static volatile DaoSession sDaoSession;

    public static DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            synchronized (DbManager.class) {
                if (sDaoSession == null) {
                    // The application context keeps the helper from holding an activity; only the
                    // first caller's context matters.
                    DBOpenHelper helper = new DBOpenHelper(context.getApplicationContext(), DB_NAME);
                    sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
                }
            }
        }
        return sDaoSession;
    }
}
