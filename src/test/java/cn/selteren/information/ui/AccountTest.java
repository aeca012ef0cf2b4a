/*
 * Exercises registration and login, starting from the home screen's login button. register goes
 * from the login screen to registration and presses the register button three times, checking the
 * empty-name and empty-password toasts before the real submit. Each test instance uses its own
 * nanoTime-suffixed name, so every run registers a new user. A successful account action opens the
 * home screen and stores the user, and deleUserInfo clears that user to return to the logged-out
 * state.
 */
package cn.selteren.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import cn.selteren.information.AppHost;
import cn.selteren.information.R;
import cn.selteren.information.db.OrmDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in and register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final String name = "读者" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private LoginActivity openLogin() throws Exception {
        AppHost.launch().findViewById(R.id.imgbtn_login).performClick();
        // The home screen's login button starts LoginActivity. nextStarted hands back that intent,
        // and start creates the activity from it.
        return (LoginActivity) AppHost.start(AppHost.nextStarted());
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) throws Exception {
        // Server answers arrive asynchronously, so the latest toast is compared until it shows the
        // expected text.
        AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private HomepageActivity awaitHome() throws Exception {
        Intent home = AppHost.awaitStarted();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        return (HomepageActivity) AppHost.start(home);
    }

    private void register(String password) throws Exception {
        openLogin().findViewById(R.id.btn_register).performClick();
        RegisterActivity register = (RegisterActivity) AppHost.start(AppHost.nextStarted());
        register.findViewById(R.id.btn_regist_us).performClick();
        // The empty-field checks run before any request is sent, so their toasts can be read at
        // once without waiting.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_regist_name, name);
        register.findViewById(R.id.btn_regist_us).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_regist_pass, password);
        register.findViewById(R.id.btn_regist_us).performClick();
    }

    @Test
    public void registerSavesTheUserAndTakenNameIsRefused() throws Exception {
        register("pw1");
        awaitToast("注册成功");
        awaitHome();
        assertTrue(OrmDBUtil.getInstance(RuntimeEnvironment.getApplication()).queryUserId().length() > 0);

        // Clearing the stored user lets the next openLogin reach the login screen again for the
        // same name, which the server then refuses.
        OrmDBUtil.getInstance(RuntimeEnvironment.getApplication()).deleUserInfo();
        register("pw2");
        awaitToast("用户名已存在");
        // A refused name must not lead on to the home screen.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void logInSavesTheUserAndHomeShowsTheAvatar() throws Exception {
        register("pw");
        awaitHome();
        // The user is removed only locally, so the server still knows the name for the login steps
        // below.
        OrmDBUtil.getInstance(RuntimeEnvironment.getApplication()).deleUserInfo();

        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_login_name, name);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_login_pass, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("用户名或密码错误");

        type(login, R.id.ed_login_pass, "pw");
        login.findViewById(R.id.btn_login).performClick();
        final ImageView avatar = (ImageView) awaitHome().findViewById(R.id.imgbtn_login);
        // The avatar image loads asynchronously; a BitmapDrawable in the button shows that the
        // saved user's picture has been set.
        AppHost.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        avatar.performClick();
        assertEquals("您已经登陆过了", ShadowToast.getTextOfLatestToast());
        // None of the requests the server recorded during the test may contain the text password.
        for (String request : AppHost.server().requests()) {
            assertFalse(request, request.contains("password"));
        }
    }
}
