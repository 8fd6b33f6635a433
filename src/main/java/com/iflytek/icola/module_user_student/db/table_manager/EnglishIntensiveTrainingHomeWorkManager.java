/*
 * Persists EnglishIntensiveTrainingHomeWorkInfo rows through one lazily created instance that owns
 * the greenDAO DAO and the application context. Reads and upserts are scoped to the logged-in
 * student. query matches homework id plus user id, insertOrUpdate uses that lookup to choose
 * between update and insert, and getNeedCommitEntity picks one row to submit by status and commit
 * time. The class never writes a status itself, so no rows are reset when it is built. clear and
 * delete ignore the user.
 */
package com.iflytek.icola.module_user_student.db.table_manager;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.icola.module_user_student.db.EnglishIntensiveTrainingHomeWorkInfoDao;
import com.iflytek.icola.module_user_student.db.entity.EnglishIntensiveTrainingHomeWorkInfo;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.manager.DbManager;

import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class EnglishIntensiveTrainingHomeWorkManager {

    /**
     * Volatile, so the unlocked null check in getInstance never sees an instance whose DAO field
     * is not yet set.
     */
    private volatile static EnglishIntensiveTrainingHomeWorkManager sInstance;

    /**
     * Set only from getInstance with an application context; each user lookup goes through it.
     */
    private Context mContext;

    private final EnglishIntensiveTrainingHomeWorkInfoDao mEnglishIntensiveTrainingHomeWorkInfoDao;

    private EnglishIntensiveTrainingHomeWorkManager(Context context) {
        this.mContext = context;
        // 得到指定数据库的操作类Session
        mEnglishIntensiveTrainingHomeWorkInfoDao = DbManager.getDaoSession(context).getEnglishIntensiveTrainingHomeWorkInfoDao();
    }

    public static EnglishIntensiveTrainingHomeWorkManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EnglishIntensiveTrainingHomeWorkManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context reaches the constructor; later arguments are
                    // ignored.
                    sInstance = new EnglishIntensiveTrainingHomeWorkManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;

    }

    /**
     * 插入一个新英语专项训练作业
     *
     * @param englishIntensiveTrainingHomeWorkInfo 需要插入的对象实例
     * @return 返回此次插入在数据库中的主键值
     */
    private long insert(EnglishIntensiveTrainingHomeWorkInfo englishIntensiveTrainingHomeWorkInfo) {
        return mEnglishIntensiveTrainingHomeWorkInfoDao.insert(englishIntensiveTrainingHomeWorkInfo);
    }

    /**
     * 更新一个数据库中已经存在的英语专项训练作业
     *
     * @param englishIntensiveTrainingHomeWorkInfo 需要更新的对象实例
     */
    public void update(EnglishIntensiveTrainingHomeWorkInfo englishIntensiveTrainingHomeWorkInfo) {
        // Matched by primary key, so the object needs the id of a stored row; insertOrUpdate
        // copies that id in before calling.
        mEnglishIntensiveTrainingHomeWorkInfoDao.update(englishIntensiveTrainingHomeWorkInfo);
    }

    /**
     * 插入或者更新一个英语专项练作业到数据库，调用者不需要关心具体是插入还是更新操作，这里会自动根据作业是否存在来决定。从而收敛对外接口
     *
     * @param englishIntensiveTrainingHomeWorkInfo 需要进行插入或者更新的对象实例（需要注意的是，如果是更新的话，必须找到对应点的ID）
     */
    public void insertOrUpdate(EnglishIntensiveTrainingHomeWorkInfo englishIntensiveTrainingHomeWorkInfo) {
        // The lookup is limited to the current user. With no logged-in user nothing is stored, as
        // everywhere else here: an insert would add a second row for the homework.
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return;
        }
        EnglishIntensiveTrainingHomeWorkInfo dbEnglishIntensiveTrainingHomeWorkInfo = query(englishIntensiveTrainingHomeWorkInfo.getHomeWorkId());

        // When a row exists, its id goes into the caller's object before update, so the stored row
        // is replaced rather than a second one added. For example, stored row id 12 for homework
        // "e5" means the new object is written to row 12.
        if (dbEnglishIntensiveTrainingHomeWorkInfo != null) {
            // 执行更新操作，必须确保ID值正确
            englishIntensiveTrainingHomeWorkInfo.setId(dbEnglishIntensiveTrainingHomeWorkInfo.getId());
            update(englishIntensiveTrainingHomeWorkInfo);
        } else {
            // 执行插入操作
            insert(englishIntensiveTrainingHomeWorkInfo);
        }
    }

    /**
     * 从表中查询一个指定的作业
     *
     * @param homeWorkId 需要查询的作业Id
     * @return 对应作业Id的作业实例，如果没找到，则返回null
     */
    public EnglishIntensiveTrainingHomeWorkInfo query(String homeWorkId) {

        // With no logged-in user the lookup is skipped and null is returned, which looks the same
        // as "not stored".
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<EnglishIntensiveTrainingHomeWorkInfo> queryBuilder = mEnglishIntensiveTrainingHomeWorkInfoDao.queryBuilder();

        // Both the homework id and the current user id must be equal, so another student's copy of
        // the homework is not returned.
        queryBuilder = queryBuilder.where(queryBuilder.and(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeWorkId.eq(homeWorkId), EnglishIntensiveTrainingHomeWorkInfoDao.Properties.UserId.eq(userId)));
        Query<EnglishIntensiveTrainingHomeWorkInfo> query = queryBuilder.build();

        // unique() returns null on no match and throws if several rows share this homework and
        // user id.
        return query.unique();//从HomeWorkId来找出来的数据，肯定只有一条，如果不是的话，那肯定有什么地方错误了
    }

    /**
     * 获取一条需要提交的英语专项测评实例，提交成功的作业不会被选出
     *
     * @param isPriorityForegroundJob 为true时按提交时间升序取最早的一条，否则按提交时间降序取最新的一条
     * @param useLimitHomeWorkId      为false时，提交成功以及提交失败的作业都不会被选出；为true时，提交失败的作业也可被选出
     * @param limitHomeWorkIdSet      useLimitHomeWorkId为true时，其中处于提交失败状态的作业不会被选出
     * @return 满足过滤条件的第一条数据，没有则返回null
     */
    public EnglishIntensiveTrainingHomeWorkInfo getNeedCommitEntity(boolean isPriorityForegroundJob, boolean useLimitHomeWorkId, Set<String> limitHomeWorkIdSet) {

        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<EnglishIntensiveTrainingHomeWorkInfo> queryBuilder = mEnglishIntensiveTrainingHomeWorkInfoDao.queryBuilder();

        // The flag selects the filter. When it is false, rows in HOME_WORK_STATUS_COMMIT_SUCCESS
        // or HOME_WORK_STATUS_COMMIT_FAIL are left out. When it is true and the set has entries,
        // COMMIT_FAIL rows come back in unless their homework id is in the set. When it is true
        // and the set is null or empty, only COMMIT_SUCCESS rows are left out.
        if (!useLimitHomeWorkId) {
            //排除提交成功以及提交失败的作业
            queryBuilder = queryBuilder.where(queryBuilder.and(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeworkStatus.notEq(EnglishIntensiveTrainingHomeWorkInfo.HOME_WORK_STATUS_COMMIT_SUCCESS),
                    EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeworkStatus.notEq(EnglishIntensiveTrainingHomeWorkInfo.HOME_WORK_STATUS_COMMIT_FAIL)));
        } else {
            // Example: with set {"x"} and rows x and y both in COMMIT_FAIL and z in another
            // non-success status, y and z pass and x does not.
            if (limitHomeWorkIdSet != null && !limitHomeWorkIdSet.isEmpty()) {
                //排除提交成功的作业，提交失败的作业只有不在limitHomeWorkIdSet中时才可被选出
                queryBuilder = queryBuilder.where(queryBuilder.or(queryBuilder.and(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeworkStatus.notEq(EnglishIntensiveTrainingHomeWorkInfo.HOME_WORK_STATUS_COMMIT_SUCCESS),
                        EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeworkStatus.notEq(EnglishIntensiveTrainingHomeWorkInfo.HOME_WORK_STATUS_COMMIT_FAIL)), queryBuilder.and(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeworkStatus.eq(EnglishIntensiveTrainingHomeWorkInfo.HOME_WORK_STATUS_COMMIT_FAIL),
                        EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeWorkId.notIn(limitHomeWorkIdSet))));
            } else {
                //只排除提交成功的作业
                queryBuilder = queryBuilder.where(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.HomeworkStatus.notEq(EnglishIntensiveTrainingHomeWorkInfo.HOME_WORK_STATUS_COMMIT_SUCCESS));
            }
        }

        // 加上使用者过滤条件
        queryBuilder = queryBuilder.where(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.UserId.eq(userId));

        //只要一条数据就行
        queryBuilder = queryBuilder.limit(1);

        // With one row at most, this choice decides which row comes back: the oldest CommitTime
        // when true, the newest otherwise. The limit and order are both applied when the SQL is
        // built, so their order of calls does not matter.
        queryBuilder = isPriorityForegroundJob ? queryBuilder.orderAsc(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.CommitTime) : queryBuilder.orderDesc(EnglishIntensiveTrainingHomeWorkInfoDao.Properties.CommitTime);

        Query<EnglishIntensiveTrainingHomeWorkInfo> query = queryBuilder.build();

        // Null if no row of the current user qualifies.
        return query.unique();
    }

    /**
     * 清理整张表，但是需要特别注意的是，只要清理了表，那么表中所有数据，包括未提交的也会一并被删除
     */
    public void clear() {
        // Deletes every user's rows, since no user condition is added.
        mEnglishIntensiveTrainingHomeWorkInfoDao.deleteAll();
    }

    /**
     * 删除库中指定的一条数据
     *
     * @param englishIntensiveTrainingHomeWorkInfo 需要删除的数据实例
     */
    public void delete(EnglishIntensiveTrainingHomeWorkInfo englishIntensiveTrainingHomeWorkInfo) {
        // Removes the row carrying this entity's key, whatever its user.
        mEnglishIntensiveTrainingHomeWorkInfoDao.delete(englishIntensiveTrainingHomeWorkInfo);
    }

    /**
     * 获取当前正在使用的账号id
     *
     * @return 当前账号id
     */
    private String getCurrentUserId() {
        UserInfoStudent loginStudent = UserInfoStudentManager.getInstance(mContext).getCurrentLoginUser();
        if (loginStudent != null) {
            return loginStudent.getUserId();
        }

        // Null when no student is logged in; every caller checks the result with TextUtils.isEmpty
        // before querying.
        return null;
    }
}
