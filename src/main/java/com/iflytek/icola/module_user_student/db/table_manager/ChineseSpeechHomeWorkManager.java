/*
 * Stores ChineseSpeechHomeWork entities in a greenDAO table and picks the next one to submit for
 * the logged-in student. One lazily built instance holds the DAO and the application context. Its
 * constructor first turns the current user's rows whose status is neither 2 nor 3 into status 3.
 * query, insertOrUpdate and getNeedCommitEntity each read the current user id first and return
 * null or store nothing when no user is logged in, and insertOrUpdate relies on query to choose
 * between update and insert. clear and delete act on rows of any user.
 */
package com.iflytek.icola.module_user_student.db.table_manager;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.icola.lib_utils.CommonUtils;
import com.iflytek.icola.module_user_student.db.ChineseSpeechHomeWorkDao;
import com.iflytek.icola.module_user_student.db.entity.ChineseSpeechHomeWork;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.manager.DbManager;

import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 语文朗读数据相关操作处理类，建议所有相关操作都在此处完成处理
 */
public class ChineseSpeechHomeWorkManager {
    private static volatile ChineseSpeechHomeWorkManager sInstance;
    /**
     * Always an application context, because only getInstance calls the private constructor; it is
     * used on every call to look up the logged-in user.
     */
    private Context mContext;
    private final ChineseSpeechHomeWorkDao mChineseSpeechHomeWorkDao;

    /**
     * Runs once per process, on the first getInstance call, so the status reset covers only the
     * user logged in at that moment. With nobody logged in it changes nothing and is not repeated
     * later.
     */
    private ChineseSpeechHomeWorkManager(Context context) {
        this.mContext = context;
        mChineseSpeechHomeWorkDao = DbManager.getDaoSession(context).getChineseSpeechHomeWorkDao();

        //需要将处于提交中状态的作业全部设置为提交失败
        resetAllSubmittingHomework2Failed();
    }


    /**
     * 获取ChineseSpeechHomeWorkManager实例
     *
     * @param context 应用程序环境变量，内部会使用其ApplicationContext
     * @return 既定的ChineseSpeechHomeWorkManager实例
     */
    public static ChineseSpeechHomeWorkManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two instances and running
        // the reset twice.
        if (null == sInstance) {
            synchronized (ChineseSpeechHomeWorkManager.class) {
                if (null == sInstance) {
                    sInstance = new ChineseSpeechHomeWorkManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 插入一个新语文朗读测评作业
     *
     * @param chineseSpeechHomeWork 需要插入的对象实例
     * @return 返回此次插入在数据库中的主键值
     */
    private long insert(ChineseSpeechHomeWork chineseSpeechHomeWork) {
        return mChineseSpeechHomeWorkDao.insert(chineseSpeechHomeWork);
    }

    /**
     * 更新一个数据库中已经存在的语文朗读测评作业
     *
     * @param chineseSpeechHomeWork 需要更新的对象实例
     */
    public void update(ChineseSpeechHomeWork chineseSpeechHomeWork) {
        // The DAO finds the row by the entity's primary key, so the entity must carry the id of a
        // stored row; insertOrUpdate sets that id before calling.
        mChineseSpeechHomeWorkDao.update(chineseSpeechHomeWork);
    }

    /**
     * 插入或者更新一个语文朗读测评作业到数据库，调用者不需要关心具体是插入还是更新操作，这里会自动根据作业是否存在来决定。从而收敛对外接口
     *
     * @param chineseSpeechHomeWork 需要进行插入或者更新的对象实例（需要注意的是，如果是更新的话，必须找到对应点的ID）
     */
    public void insertOrUpdate(ChineseSpeechHomeWork chineseSpeechHomeWork) {
        // The lookup is limited to the current user. With no logged-in user nothing is stored, as
        // everywhere else here: an insert would add a second row for the homework.
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return;
        }
        ChineseSpeechHomeWork dbChineseSpeechHomeWork = query(chineseSpeechHomeWork.getHomeWorkId());

        // The stored primary key is copied into the caller's object so that update overwrites that
        // row. For example, if homework "h1" is stored as row 7, the incoming object gets id 7 and
        // row 7 takes its fields.
        if (dbChineseSpeechHomeWork != null) {
            //执行更新操作，必须确保ID值正确
            chineseSpeechHomeWork.setId(dbChineseSpeechHomeWork.getId());
            update(chineseSpeechHomeWork);
        } else {
            //执行插入操作
            insert(chineseSpeechHomeWork);
        }
    }

    /**
     * 从表中查询一个指定的作业
     *
     * @param homeWorkId 需要查询的作业Id
     * @return 对应作业Id的作业实例，如果没找到，则返回null
     */
    public ChineseSpeechHomeWork query(String homeWorkId) {

        // A missing or empty user id gives null, the same result as a homework that is not stored,
        // so callers cannot tell the two apart.
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<ChineseSpeechHomeWork> queryBuilder = mChineseSpeechHomeWorkDao.queryBuilder();

        queryBuilder = queryBuilder.where(queryBuilder.and(ChineseSpeechHomeWorkDao.Properties.HomeWorkId.eq(homeWorkId), ChineseSpeechHomeWorkDao.Properties.UserId.eq(userId)));
        Query<ChineseSpeechHomeWork> query = queryBuilder.build();

        // greenDAO's unique() gives null when nothing matches and throws when more than one row
        // matches this homework id and user id.
        return query.unique();//从HomeWorkId来找出来的数据，肯定只有一条，如果不是的话，那肯定有什么地方错误了
    }

    /**
     * 获取一条需要提交的语文朗读实例，提交成功的作业不会被选出
     *
     * @param isPriorityForegroundJob 为true时按提交时间升序取最早的一条，否则按提交时间降序取最新的一条
     * @param useLimitHomeWorkId      为false时，提交成功以及提交失败的作业都不会被选出；为true时，提交失败的作业也可被选出
     * @param limitHomeWorkIdSet      useLimitHomeWorkId为true时，其中处于提交失败状态的作业不会被选出
     * @return 满足过滤条件的第一条数据，没有则返回null
     */
    public ChineseSpeechHomeWork getNeedCommitEntity(boolean isPriorityForegroundJob, boolean useLimitHomeWorkId, Set<String> limitHomeWorkIdSet) {

        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        QueryBuilder<ChineseSpeechHomeWork> queryBuilder = mChineseSpeechHomeWorkDao.queryBuilder();

        // There are three filters. With the flag false, statuses other than 2 and 3 are kept. With
        // the flag true and a non-empty set, status-3 rows whose homework id is outside the set
        // are also kept. With the flag true and a null or empty set, every status but 2 is kept.
        if (!useLimitHomeWorkId) {
            //排除提交成功以及提交失败的作业
            queryBuilder = queryBuilder.where(queryBuilder.and(ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(2),
                    ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(3)));
        } else {
            // Example: with set {"a"} and rows a(3), b(3), c(1), d(2), the candidates are b and c;
            // a is kept out by the set and d by its status.
            if (limitHomeWorkIdSet != null && !limitHomeWorkIdSet.isEmpty()) {
                //排除提交成功的作业，提交失败的作业只有不在limitHomeWorkIdSet中时才可被选出
                queryBuilder = queryBuilder.where(queryBuilder.or(queryBuilder.and(ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(2),
                        ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(3)),queryBuilder.and(ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.eq(3),
                        ChineseSpeechHomeWorkDao.Properties.HomeWorkId.notIn(limitHomeWorkIdSet))));
            }else{
                //只排除提交成功的作业
                queryBuilder = queryBuilder.where(ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(2));
            }
        }

        //加上使用者过滤条件
        queryBuilder = queryBuilder.where(ChineseSpeechHomeWorkDao.Properties.UserId.eq(userId));

        //只要一条数据就行
        queryBuilder = queryBuilder.limit(1);

        // Ascending CommitTime returns the oldest candidate and descending returns the newest. The
        // limit set above still holds because both go into the one SQL statement built below, and
        // with at most one row unique() cannot throw here.
        queryBuilder = isPriorityForegroundJob ? queryBuilder.orderAsc(ChineseSpeechHomeWorkDao.Properties.CommitTime) : queryBuilder.orderDesc(ChineseSpeechHomeWorkDao.Properties.CommitTime);

        Query<ChineseSpeechHomeWork> query = queryBuilder.build();

        return query.unique();
    }

    /**
     * 清理整张表，但是需要特别注意的是，只要清理了表，那么表中所有数据，包括未提交的也会一并被删除
     */
    public void clear() {
        // No user condition is applied, so rows of every user are removed.
        mChineseSpeechHomeWorkDao.deleteAll();
    }

    /**
     * 删除库中指定的一条数据
     *
     * @param chineseSpeechHomeWork 需要删除的数据实例
     */
    public void delete(ChineseSpeechHomeWork chineseSpeechHomeWork) {
        mChineseSpeechHomeWorkDao.delete(chineseSpeechHomeWork);
    }

    /**
     * 重置所有的作业状态，从当前为提交中的状态，切换到提交失败的状态
     */
    private void resetAllSubmittingHomework2Failed() {

        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        QueryBuilder<ChineseSpeechHomeWork> queryBuilder = mChineseSpeechHomeWorkDao.queryBuilder();

        // Picks the current user's rows with a status other than 2 and 3, the same rows
        // getNeedCommitEntity chooses from when useLimitHomeWorkId is false.
        queryBuilder = queryBuilder.where(queryBuilder.and(ChineseSpeechHomeWorkDao.Properties.UserId.eq(userId),
                ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(2),
                ChineseSpeechHomeWorkDao.Properties.HomeworkStatus.notEq(3)));

        queryBuilder = queryBuilder.orderAsc(ChineseSpeechHomeWorkDao.Properties.CommitTime);

        List<ChineseSpeechHomeWork> unFinishList = queryBuilder.build().list();

        if (CommonUtils.isEmpty(unFinishList)) {
            return;
        }

        //所有未完成提交的作业都会设置为提交失败
        for (ChineseSpeechHomeWork unFinishHomework : unFinishList) {
            // 3 is the status the filters above treat as failed, so afterwards these rows are
            // picked again only when useLimitHomeWorkId is true.
            unFinishHomework.setHomeworkStatus(3);
        }

        mChineseSpeechHomeWorkDao.updateInTx(unFinishList);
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

        // Null when nobody is logged in; callers test the result with TextUtils.isEmpty, which
        // treats null and an empty string alike.
        return null;
    }
}
