/*
 * Robolectric tests of the student account flows against the server rule. They cover login through
 * the login screen and its error toasts, password change with its local rules and server check,
 * and the logout and push-client presenters. Each flow types into the real screen's fields,
 * clicks, and pumps the main loop. It then reads back toasts, the stored current user and the
 * server's JSON files. A successful login comes first in every password test.
 */
package com.iflytek.icola.module_user_student;

import android.app.Application;
import android.widget.EditText;

import com.iflytek.edu.zzy.StudentApplication;
import com.iflytek.edu.zzy.modules.main.StudentMainActivity;
import com.iflytek.icola.lib_base.net.exception.ApiException;
import com.iflytek.icola.lib_utils.CipherUtil;
import com.iflytek.icola.module_user_student.db.entity.UserInfoStudent;
import com.iflytek.icola.module_user_student.db.table_manager.UserInfoStudentManager;
import com.iflytek.icola.module_user_student.getui.iview.ISetGetuiClientView;
import com.iflytek.icola.module_user_student.getui.presenter.SetGetuiClientPresenter;
import com.iflytek.icola.module_user_student.getui.vo.response.SetGetuiClientResponse;
import com.iflytek.icola.module_user_student.login.LoginActivity;
import com.iflytek.icola.module_user_student.logout.iview.ILogoutView;
import com.iflytek.icola.module_user_student.logout.presenter.LogoutPresenter;
import com.iflytek.icola.module_user_student.logout.vo.response.LogoutResponse;
import com.iflytek.icola.module_user_student.modify_pwd.ModifyPwdActivity;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.StubServerRule;
import com.iflytek.testsupport.Toasts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.resetApp();
        Singletons.reset(UserManager.class.getName());
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    private LoginActivity openLogin() {
        // Started from the application context rather than from an activity.
        LoginActivity.actionStart(app);
        host.pump(100);
        return host.front(LoginActivity.class);
    }

    private void login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The 600 pump gives the login request time to answer and any next screen time to start.
        host.pump(600);
    }

    /**
     * Logs in with the account the server accepts and returns the current user as stored locally;
     * main must be the front screen first.
     */
    private UserInfoStudent loggedIn() {
        login(openLogin(), "xiaoming", "pupil123");
        host.front(StudentMainActivity.class);
        return UserInfoStudentManager.getInstance(app).getCurrentLoginUser();
    }

    @Test
    public void aRightLoginOpensMainStoresTheUserAndIsPrefilledNextTime() {
        UserInfoStudent user = loggedIn();
        assertEquals("u1001", user.getUserId());
        assertEquals(UserInfoStudent.STATE.LOGIN, user.getState());
        // The password is stored encrypted, and decrypting it gives back the typed one.
        assertEquals("pupil123", CipherUtil.desDecrypt(user.getPwd()));
        assertEquals("三年级一班", user.getClasslist().get(0).getClassname());
        assertTrue(host.front().getIntent().getBooleanExtra("isFromLogin", false));
        assertEquals(user.getUserId(), ((StudentApplication) app).getCurrentUserInfo().getUserId());

        // A fresh login screen is prefilled with the last account.
        LoginActivity again = openLogin();
        assertEquals("xiaoming", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void wrongLoginsAreExplained() {
        LoginActivity login = openLogin();
        // One screen is reused and each case overwrites both fields. The cases cover a wrong
        // password, an unknown account, a teacher account, and an empty account or password. None
        // of them leaves the login screen.
        String[][] cases = {
                {"xiaoming", "wrong999", "密码错误"},
                {"nobody", "pupil123", "账号不存在"},
                {"wanglaoshi", "teach123", "教师账号不能登录学生端"},
                {"", "pupil123", "请输入账号"},
                {"xiaoming", "", "请输入密码"}};
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], Toasts.latest());
        }
        assertEquals(login, host.front());
    }

    private ModifyPwdActivity openModify() {
        loggedIn();
        ModifyPwdActivity.actionStart(host.front());
        host.pump(200);
        return host.front(ModifyPwdActivity.class);
    }

    private void modify(ModifyPwdActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_new_pwd_confirm)).setText(confirm);
        screen.findViewById(R.id.v_right).performClick();
        host.pump(600);
    }

    @Test
    public void passwordChangesCheckTheRulesAndTheOldPassword() throws Exception {
        // The checks run in order: a six-character password, a differing confirm, a new password
        // equal to the old, and a wrong old password. The token is read before the one change that
        // succeeds.
        ModifyPwdActivity screen = openModify();
        modify(screen, "pupil123", "short1", "short1");
        assertEquals("密码须为8到16位字母和数字的组合", Toasts.latest());
        modify(screen, "pupil123", "newpass123", "newpass124");
        assertEquals("两次输入的新密码不一致", Toasts.latest());
        modify(screen, "pupil123", "pupil123", "pupil123");
        assertEquals("新密码不能与原密码相同", Toasts.latest());
        modify(screen, "other1234", "newpass123", "newpass123");
        assertEquals("原密码输入错误", Toasts.latest());
        String oldToken = UserInfoStudentManager.getInstance(app).getCurrentLoginUser().getToken();

        // Success finishes the screen and stores the new password locally. It writes the encrypted
        // form to users.json and swaps in a token recorded in sessions.json.
        modify(screen, "pupil123", "newpass123", "newpass123");
        assertEquals("密码修改成功", Toasts.latest());
        assertTrue(screen.isFinishing());
        UserInfoStudent user = UserInfoStudentManager.getInstance(app).getCurrentLoginUser();
        assertEquals("newpass123", CipherUtil.desDecrypt(user.getPwd()));
        assertTrue(server.read("users.json").contains(CipherUtil.desEncrypt("newpass123")));
        assertTrue(!user.getToken().equals(oldToken) && server.read("sessions.json").contains(user.getToken()));
    }

    @Test
    public void logoutAndPushClientReachTheServer() throws Exception {
        final List<Object> answers = new ArrayList<>();
        // One local class serves both presenters, adding either a response code or the error to a
        // shared list.
        class Views implements ILogoutView, ISetGetuiClientView {
            public void onLogoutStart() {
            }

            public void onLogoutReturned(LogoutResponse response) {
                answers.add(response.code);
            }

            public void onLogoutError(ApiException e) {
                answers.add(e);
            }

            public void onSetGetuiClientStart() {
            }

            public void onSetGetuiClientReturned(SetGetuiClientResponse response) {
                answers.add(response.code);
            }

            public void onSetGetuiClientError(ApiException e) {
                answers.add(e);
            }
        }
        Views views = new Views();
        new SetGetuiClientPresenter(views).setGetuiClient(app, "u1001", "client-42");
        // Waiting for the first answer before logging out fixes the order in the list; [1, 1]
        // means both calls returned code 1 rather than an error.
        host.until(() -> answers.size() == 1, 5000);
        new LogoutPresenter(views).logout(app, "u1001", "client-42");
        host.until(() -> answers.size() == 2, 5000);
        assertEquals("[1, 1]", answers.toString());
        // The server files show the client id bound to u1001 and the logout carrying that id.
        assertTrue(server.read("clients.json").contains("\"u1001\":\"client-42\""));
        assertTrue(server.read("logouts.json").contains("\"clientid\":\"client-42\""));
    }
}
