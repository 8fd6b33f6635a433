/*
 * Opens the student module's database through the DaoMaster helper. On a schema upgrade it first
 * runs the parent's upgrade step, then creates tables according to the old version number.
 */
package com.iflytek.icola.module_user_student.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.module_user_student.db.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {
    private Context mContext;
    private static final String TAG = DBOpenHelper.class.getName();
    public DBOpenHelper(Context context, String name) {
        super(context, name);
        mContext = context;

    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mContext = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        MyLogUtil.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

        /**
         * 这个地方一定要注意，不能break，否则就只能从最先的那一个版本升级数据库到最新版本，而不能从中间的某一个版本升级到最新版本。而且每一个版本都要创建新的表，虽然很烦但是比较保险。
         */
        switch (oldVersion) {
            // The cases have no break on purpose, so control falls through: an old version of 1
            // runs all four calls and 3 runs the last two. Passing true creates only the tables
            // that are missing, so repeated calls leave existing tables and data alone.
            case 1:
                DaoMaster.createAllTables(db, true);
            case 2:
                DaoMaster.createAllTables(db, true);
            case 3:
                DaoMaster.createAllTables(db, true);
            case 4:
                DaoMaster.createAllTables(db, true);
            // Any other old version skips table creation.
            default:
                break;
        }
    }
}
