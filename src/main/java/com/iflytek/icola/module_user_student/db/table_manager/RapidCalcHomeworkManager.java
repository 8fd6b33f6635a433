/*
 * Stores rapid-calculation homework rows for each logged-in student in a greenDAO table and looks
 * them up by homework id or by submit status. Every query, and insertOrUpdate, first reads the
 * current user id through UserInfoStudentManager. When no user is logged in they do nothing or
 * return null, so every row they touch belongs to that user. The singleton's constructor moves
 * that user's rows with status 0 or 1 to status 3 once per process, and
 * getLatestSubmitFailedHomework then returns those rows. All queries go through buildQuery, which
 * sorts ascending by SubmitTime and optionally limits the result.
 */
package com.iflytek.icola.module_user_student.db.table_manager;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.module_user_student.db.RapidCalcHomeworkDao;
import com.iflytek.icola.module_user_student.db.entity.RapidCalcHomework;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.manager.DbManager;

import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RapidCalcHomeworkManager {
    public static final String TAG = RapidCalcHomeworkManager.class.getName();

    /**
     * Held volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile RapidCalcHomeworkManager sInstance;
    private final RapidCalcHomeworkDao mRapidCalcHomeworkDao;

    /**
     * Holds the application context passed in by getInstance, so the singleton keeps no Activity
     * alive; it is used only to reach UserInfoStudentManager.
     */
    private Context mContext;

    public static RapidCalcHomeworkManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RapidCalcHomeworkManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; later calls get the same instance
                    // whatever context they pass.
                    sInstance = new RapidCalcHomeworkManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private RapidCalcHomeworkManager(Context context) {
        mContext = context;

        mRapidCalcHomeworkDao = DbManager.getDaoSession(context).getRapidCalcHomeworkDao();

        // Runs once per process, when the singleton is built; if no user is logged in at that
        // moment, nothing is reset, and rows of a user who logs in later are not reset here.
        resetAllSubmittingHomework2Failed();
    }

    public void update(RapidCalcHomework homework) {
        mRapidCalcHomeworkDao.update(homework);
    }

    /**
     * Matches on homeworkId for the current user and copies the existing primary key, so update()
     * overwrites that row. With no user logged in nothing is stored: query() would return null and
     * an insert would add a second row.
     */
    public void insertOrUpdate(RapidCalcHomework homework) {
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return;
        }
        RapidCalcHomework existHomework = query(homework.getHomeworkId());
        if (existHomework != null) {
            homework.setId(existHomework.getId());
            update(homework);
        } else {
            insert(homework);
        }
    }

    public RapidCalcHomework query(String homeworkId) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<RapidCalcHomework> queryBuilder = mRapidCalcHomeworkDao.queryBuilder();
        Query<RapidCalcHomework> query = buildQuery(queryBuilder,
                queryBuilder.and(RapidCalcHomeworkDao.Properties.UserId.eq(userId), RapidCalcHomeworkDao.Properties.HomeworkId.eq(homeworkId)));

        // There is no limit here: unique() returns null on no match, and greenDAO throws if the
        // user has two rows with the same homeworkId.
        return query.unique();
    }

    public RapidCalcHomework getLatestWaitingSubmitHomework() {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<RapidCalcHomework> queryBuilder = mRapidCalcHomeworkDao.queryBuilder();
        // Limit 1 with ascending SubmitTime means that, for status-0 rows with SubmitTime 5 and 9,
        // the row with 5 is returned.
        Query<RapidCalcHomework> query = buildQuery(queryBuilder, queryBuilder.and(RapidCalcHomeworkDao.Properties.UserId.eq(userId),
                RapidCalcHomeworkDao.Properties.SubmitStatus.eq(0)),
                1);

        return query.unique();
    }

    public RapidCalcHomework getLatestSubmitFailedHomework(Set<String> homeworkIds2Exclude) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<RapidCalcHomework> queryBuilder = mRapidCalcHomeworkDao.queryBuilder();
        Query<RapidCalcHomework> query;
        // With no ids to exclude, the notIn term is left out; otherwise listed ids are skipped,
        // e.g. excluding {"a"} from status-3 rows a (SubmitTime 1) and b (SubmitTime 2) returns b.
        if (CommonUtils.isEmpty(homeworkIds2Exclude)) {
            query = buildQuery(queryBuilder, queryBuilder.and(RapidCalcHomeworkDao.Properties.UserId.eq(userId),
                    RapidCalcHomeworkDao.Properties.SubmitStatus.eq(3)),
                    1);
        } else {
            query = buildQuery(queryBuilder, queryBuilder.and(RapidCalcHomeworkDao.Properties.UserId.eq(userId),
                    RapidCalcHomeworkDao.Properties.SubmitStatus.eq(3),
                    RapidCalcHomeworkDao.Properties.HomeworkId.notIn(homeworkIds2Exclude)),
                    1);
        }

        return query.unique();
    }

    public void delete(RapidCalcHomework homework) {
        mRapidCalcHomeworkDao.delete(homework);
    }

    private void resetAllSubmittingHomework2Failed() {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        QueryBuilder<RapidCalcHomework> queryBuilder = mRapidCalcHomeworkDao.queryBuilder();
        Query<RapidCalcHomework> query = buildQuery(queryBuilder, queryBuilder.and(RapidCalcHomeworkDao.Properties.UserId.eq(userId),
                queryBuilder.or(RapidCalcHomeworkDao.Properties.SubmitStatus.eq(1),
                        RapidCalcHomeworkDao.Properties.SubmitStatus.eq(0))));

        List<RapidCalcHomework> waitingOrSubmittingHomeworkList = query.list();
        if (CommonUtils.isEmpty(waitingOrSubmittingHomeworkList)) {
            return;
        }

        for (RapidCalcHomework rapidCalcHomework : waitingOrSubmittingHomeworkList) {
            // Statuses are changed in memory first, then the whole list is written in a single
            // transaction by updateInTx.
            rapidCalcHomework.setSubmitStatus(3);
        }

        mRapidCalcHomeworkDao.updateInTx(waitingOrSubmittingHomeworkList);
    }

    private Query<RapidCalcHomework> buildQuery(QueryBuilder<RapidCalcHomework> queryBuilder, WhereCondition whereCondition) {
        return buildQuery(queryBuilder, whereCondition, 0);
    }

    private Query<RapidCalcHomework> buildQuery(QueryBuilder<RapidCalcHomework> queryBuilder, WhereCondition whereCondition, int limit) {
        // A limit of zero, as the two-argument overload passes, or a negative value leaves the
        // query unlimited.
        if (limit > 0) {
            queryBuilder.limit(limit);
        }

        return queryBuilder.where(whereCondition)
                .orderAsc(RapidCalcHomeworkDao.Properties.SubmitTime)
                .build();
    }

    private long insert(RapidCalcHomework homework) {
        return mRapidCalcHomeworkDao.insert(homework);
    }

    private String getCurrentUserId() {
        // Read on every call, so results follow whichever user is logged in at that moment.
        UserInfoStudent userInfoStudent = UserInfoStudentManager.getInstance(mContext).getCurrentLoginUser();
        return userInfoStudent != null ? userInfoStudent.getUserId() : null;
    }
}
