/*
 * Checks the student module's local database through its table managers under Robolectric, with
 * one test per concern: the user list, the per-user homework queues, recovery after a restart, and
 * which entry is picked for submitting. Each test starts from a reset database and takes a user
 * manager bound to the test application. Homework managers are fetched after a user logs in, and
 * most assertions rely on the logged-in user, so each test logs a user in before it writes
 * homework. Status values recur throughout: 0 is a waiting entry, 1 an upload in progress, 2 a
 * done entry and 3 a failed one. These readings follow from what the assertions expect.
 */
package com.iflytek.icola.module_user_student.db;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.iflytek.icola.module_user_student.db.entity.ChineseSpeechHomeWork;
import com.iflytek.icola.module_user_student.db.entity.EnglishClassPreviewHomeworkInfo;
import com.iflytek.icola.module_user_student.db.entity.EnglishIntensiveTrainingHomeWorkInfo;
import com.iflytek.icola.module_user_student.db.entity.RapidCalcCompetitionHomeWorkInfo;
import com.iflytek.icola.module_user_student.db.entity.RapidCalcHomework;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.ChineseSpeechHomeWorkManager;
import com.iflytek.icola.module_user_student.db.table_manager.EnglishIntensiveTrainingHomeWorkManager;
import com.iflytek.icola.module_user_student.db.table_manager.EnglishPreViewHomeWorkManager;
import com.iflytek.icola.module_user_student.db.table_manager.RapidCalcCompetitionHomeWorkManager;
import com.iflytek.icola.module_user_student.db.table_manager.RapidCalcHomeworkManager;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;
import com.iflytek.icola.module_user_student.login.vo.response.GetUserDetailInfoResponse;
import com.iflytek.icola.module_user_student.model.EnglishIntensiveTrainingHomeWorkContent;
import com.iflytek.testsupport.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private Context context;
    private UserInfoStudentManager users;

    /**
     * Runs before every test, so no rows or manager instances carry over from an earlier test. The
     * reset comes before `getInstance`, so the manager is built against the fresh database.
     */
    @Before
    public void setUp() {
        Singletons.resetDatabase();
        context = RuntimeEnvironment.getApplication();
        users = UserInfoStudentManager.getInstance(context);
    }

    /**
     * Builds a user whose account is "acc" plus the id, so "u1" gives "accu1". The state decides
     * whether the row counts as the logged-in user.
     */
    private UserInfoStudent user(String userId, UserInfoStudent.STATE state) {
        UserInfoStudent user = new UserInfoStudent();
        user.setUserId(userId);
        user.setAccount("acc" + userId);
        user.setState(state);
        return user;
    }

    @Test
    public void usersLogInAndOutAndKeepTheirClassList() {
        // With nobody logged in yet, the current user is expected to be null, not a leftover row.
        assertNull(users.getCurrentLoginUser());
        UserInfoStudent pupil = user("u1", UserInfoStudent.STATE.LOGIN);
        // The class list is parsed from JSON exactly as the server sends it. It is then read back
        // both through the current user and through `getUserInfo`, which shows the list survives
        // storage on both read paths.
        GetUserDetailInfoResponse.DataBean.ClassBean cls = new Gson().fromJson(
                "{\"classid\":\"c7\",\"classname\":\"三年级二班\",\"classtype\":\"class\"}",
                GetUserDetailInfoResponse.DataBean.ClassBean.class);
        pupil.setClasslist(Collections.singletonList(cls));
        users.login(pupil);
        // The second user is stored as logged out, so `getCurrentLoginUser` must still return u1.
        users.insertUser(user("u2", UserInfoStudent.STATE.LOGOUT));

        UserInfoStudent current = users.getCurrentLoginUser();
        assertEquals("u1", current.getUserId());
        assertEquals("三年级二班", current.getClasslist().get(0).getClassname());
        assertEquals("c7", users.getUserInfo("u1").getClasslist().get(0).getClassid());

        // Saving u1 again with a new token has to update the existing row. The raw row count read
        // from the DAO stays at 2 (u1 and u2), not 3.
        pupil.setToken("t2");
        users.insertOrUpdateUser(pupil);
        assertEquals("t2", users.getUserInfo("u1").getToken());
        assertEquals(2, DbManagerAccess.count(context));

        // A logout with someone logged in returns true, clears the stored password and sets the
        // state to LOGOUT. A second logout, with nobody left logged in, returns false.
        assertTrue(users.logout(true));
        assertNull(users.getCurrentLoginUser());
        assertNull(users.getUserInfo("u1").getPwd());
        assertEquals(UserInfoStudent.STATE.LOGOUT, users.getUserInfo("u1").getState());
        assertFalse(users.logout(false));
    }

    @Test
    public void homeworkQueuesAreScopedToTheLoggedInUser() {
        // Before anyone logs in, a query finds nothing, even for an id that is inserted later.
        RapidCalcHomeworkManager rapid = RapidCalcHomeworkManager.getInstance(context);
        assertNull(rapid.query("w1"));
        users.login(user("u1", UserInfoStudent.STATE.LOGIN));

        // `waiting` is kept so that the id the first insert gives it can be compared with the row
        // after the update below.
        RapidCalcHomework waiting = new RapidCalcHomework(null, "w1", "u1", 0, 200L);
        rapid.insertOrUpdate(waiting);
        rapid.insertOrUpdate(new RapidCalcHomework(null, "w0", "u1", 0, 100L));
        rapid.insertOrUpdate(new RapidCalcHomework(null, "w2", "u1", 3, 300L));
        // Both w1 (200) and w0 (100) have status 0. The expected pick is w0, the one with the
        // smaller last value. w2 is the only status-3 entry, so it is the failed pick, and
        // excluding "w2" leaves no failed entry, so the result is null.
        assertEquals("w0", rapid.getLatestWaitingSubmitHomework().getHomeworkId());
        assertEquals("w2", rapid.getLatestSubmitFailedHomework(null).getHomeworkId());
        assertNull(rapid.getLatestSubmitFailedHomework(new HashSet<>(Arrays.asList("w2"))));

        // Same homework id with status 2: `insertOrUpdate` must reuse the row, and the primary key
        // must match the one `waiting` got on insert.
        RapidCalcHomework update = new RapidCalcHomework(null, "w1", "u1", 2, 200L);
        rapid.insertOrUpdate(update);
        assertEquals(waiting.getId(), rapid.query("w1").getId());
        assertEquals(2, rapid.query("w1").getSubmitStatus());
        rapid.delete(rapid.query("w1"));
        assertNull(rapid.query("w1"));
    }

    /**
     * Writes e1 and r1 while logged in, writes them again after logout, then logs back in. `query`
     * must still find the homework, which shows the update made while nobody was logged in did not
     * break the per-homework lookup.
     */
    @Test
    public void anUpdateWhileNobodyIsLoggedInLeavesOneRowPerHomework() {
        users.login(user("u1", UserInfoStudent.STATE.LOGIN));
        EnglishIntensiveTrainingHomeWorkManager training = EnglishIntensiveTrainingHomeWorkManager.getInstance(context);
        RapidCalcHomeworkManager rapid = RapidCalcHomeworkManager.getInstance(context);
        training.insertOrUpdate(new EnglishIntensiveTrainingHomeWorkInfo("u1", "e1", "Unit 1", "Ms Li", 1L,
                new EnglishIntensiveTrainingHomeWorkContent(), 0f, 1));
        rapid.insertOrUpdate(new RapidCalcHomework(null, "r1", "u1", 1, 1L));
        users.logout(false);
        training.insertOrUpdate(new EnglishIntensiveTrainingHomeWorkInfo("u1", "e1", "Unit 1", "Ms Li", 1L,
                new EnglishIntensiveTrainingHomeWorkContent(), 0f, 2));
        rapid.insertOrUpdate(new RapidCalcHomework(null, "r1", "u1", 2, 1L));
        users.login(user("u1", UserInfoStudent.STATE.LOGIN));
        assertEquals("e1", training.query("e1").getHomeWorkId());
        assertEquals("r1", rapid.query("r1").getHomeworkId());
    }

    /**
     * Stores entries in progress (status 1, and status 0 for the competition). It then drops the
     * three manager singletons, as a restart would. The freshly created managers are expected to
     * have turned each entry into status 3 (failed), including the competition entry that was
     * waiting.
     */
    @Test
    public void startUpMovesUnfinishedUploadsToFailed() {
        users.login(user("u1", UserInfoStudent.STATE.LOGIN));
        RapidCalcHomeworkManager.getInstance(context).insertOrUpdate(new RapidCalcHomework(null, "r1", "u1", 1, 1L));
        ChineseSpeechHomeWorkManager.getInstance(context).insertOrUpdate(new ChineseSpeechHomeWork(null, "c1", "u1", 1, 1L));
        RapidCalcCompetitionHomeWorkManager.getInstance(context).insertOrUpdate(new RapidCalcCompetitionHomeWorkInfo(null, "k1", "u1", 0, 1L));

        Singletons.reset(RapidCalcHomeworkManager.class.getName(), ChineseSpeechHomeWorkManager.class.getName(),
                RapidCalcCompetitionHomeWorkManager.class.getName());
        assertEquals(3, RapidCalcHomeworkManager.getInstance(context).query("r1").getSubmitStatus());
        assertEquals(3, ChineseSpeechHomeWorkManager.getInstance(context).query("c1").getHomeworkStatus());
        assertEquals(3, RapidCalcCompetitionHomeWorkManager.getInstance(context).query("k1").getHomeworkStatus());
    }

    /**
     * The three `getNeedCommitEntity` arguments select among rows by status and order. With (true,
     * false), "old" (10) wins over "new" (20); with (false, false), "new" wins. With (true, true),
     * the failed row is preferred, and once "failed" is excluded the pick falls back to "old". The
     * status-2 row "done" is never picked, and after `clear` nothing is left.
     */
    @Test
    public void needCommitPicksByStatusOrderAndExclusions() {
        users.login(user("u1", UserInfoStudent.STATE.LOGIN));
        ChineseSpeechHomeWorkManager chinese = ChineseSpeechHomeWorkManager.getInstance(context);
        chinese.insertOrUpdate(new ChineseSpeechHomeWork(null, "old", "u1", 0, 10L));
        chinese.insertOrUpdate(new ChineseSpeechHomeWork(null, "new", "u1", 0, 20L));
        chinese.insertOrUpdate(new ChineseSpeechHomeWork(null, "failed", "u1", 3, 5L));
        chinese.insertOrUpdate(new ChineseSpeechHomeWork(null, "done", "u1", 2, 1L));
        assertEquals("old", chinese.getNeedCommitEntity(true, false, null).getHomeWorkId());
        assertEquals("new", chinese.getNeedCommitEntity(false, false, null).getHomeWorkId());
        assertEquals("failed", chinese.getNeedCommitEntity(true, true, null).getHomeWorkId());
        assertEquals("old", chinese.getNeedCommitEntity(true, true, new HashSet<>(Arrays.asList("failed"))).getHomeWorkId());
        chinese.clear();
        assertNull(chinese.getNeedCommitEntity(true, true, null));

        EnglishPreViewHomeWorkManager preview = EnglishPreViewHomeWorkManager.getInstance(context);
        // A preview entry with status 1 is still returned as needing a commit.
        preview.insertOrUpdate(new EnglishClassPreviewHomeworkInfo(null, "p1", "u1", 1, 1L));
        assertEquals("p1", preview.getNeedCommitEntity(true, false, null).getHomeWorkId());
        preview.delete(preview.query("p1"));
        assertNull(preview.query("p1"));

        EnglishIntensiveTrainingHomeWorkManager training = EnglishIntensiveTrainingHomeWorkManager.getInstance(context);
        // Besides the pick, this checks that the title and the float score 88.5 survive storage
        // unchanged.
        training.insertOrUpdate(new EnglishIntensiveTrainingHomeWorkInfo("u1", "e1", "Unit 1", "Ms Li", 1L,
                new EnglishIntensiveTrainingHomeWorkContent(), 88.5f, 0));
        EnglishIntensiveTrainingHomeWorkInfo stored = training.getNeedCommitEntity(true, false, null);
        assertEquals("Unit 1", stored.getHomeworkTitle());
        assertEquals(88.5f, stored.getScore(), 0f);
        training.clear();
        assertNull(training.query("e1"));

        RapidCalcCompetitionHomeWorkManager competition = RapidCalcCompetitionHomeWorkManager.getInstance(context);
        // The second write moves k2 to status 2, so the same row is updated and nothing remains to
        // commit.
        competition.insertOrUpdate(new RapidCalcCompetitionHomeWorkInfo(null, "k2", "u1", 0, 1L));
        competition.insertOrUpdate(new RapidCalcCompetitionHomeWorkInfo(null, "k2", "u1", 2, 1L));
        assertNull(competition.getNeedCommitEntity(true, false, null));
        competition.clear();
    }

    /** Counts the stored users straight from the session, beside the manager. */
    static final class DbManagerAccess {
        /**
         * Loads every user row through the DAO and returns how many there are. This bypasses any
         * per-user filtering the manager applies.
         */
        static long count(Context context) {
            List<UserInfoStudent> all = com.iflytek.icola.module_user_student.db.manager.DbManager
                    .getDaoSession(context).getUserInfoStudentDao().loadAll();
            return all.size();
        }
    }
}
