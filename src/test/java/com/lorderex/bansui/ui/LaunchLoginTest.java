/*
 * Tests launch and login flows under Robolectric against the shared SERVER: the splash's choice
 * between login, main and the gesture lock, a successful login and what it stores, refusals from
 * the server and from local field checks, logout from the menu, and a token the server no longer
 * knows. grantPermissions runs before each test and fills the sp field used by all of them.
 * runSplash drives the splash through its picture and timer, and typeLogin fills and submits the
 * login form. Tests that change a shared User put it back in a finally block.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.Constants;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.pattern.PatternActivity;
import com.lorderex.bansui.ui.splash.SplashActivity;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.User;

public class LaunchLoginTest extends AppTest {

    private SPUtils sp;

    @Before
    public void grantPermissions() {
        // Granted before each test so the splash and the login never stop for the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the splash, waits for the start picture and its count-down, then lets 3.5 s pass. */
    private static SplashActivity runSplash() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The count-down view only becomes visible after the splash has shown its start picture,
        // so waiting for it waits for the picture's request.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.count_progress_view).getVisibility() == View.VISIBLE;
            }
        });
        // A GlideDrawable in the image view shows the start picture was loaded through Glide.
        assertTrue(((ImageView) splash.findViewById(R.id.splash_image_view)).getDrawable() instanceof GlideDrawable);
        // Moves the main looper's clock 3600 ms ahead, a little past 3.5 s, so steps timed for the
        // end of the count-down have run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        return splash;
    }

    private static LoginActivity typeLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // The click only starts the check or request; each caller waits for the toast or the next
        // activity itself.
        click(login, R.id.bt_login);
        return login;
    }

    @Test
    public void launchWithoutSavedLoginOpensLogin() {
        SplashActivity splash = runSplash();
        awaitStarted(splash, LoginActivity.class);
        // Running the splash saves the start configuration under "android_start_config".
        assertTrue(sp.getObjectPreferences("android_start_config") != null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchWithSavedLoginOpensMainOrTheGestureLock() {
        sp.putValue("mobile", "13800000001");
        // a password saved plain, as before it was kept encrypted, still logs in
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_NAME, 0).edit().putString("password", "123456").commit();
        awaitStarted(runSplash(), MainActivity.class);

        // User 8 gets a gesture for the second launch; SERVER outlives this test, so the finally
        // block sets the cipher back to "".
        User u = SERVER.userByPhone("13800000008");
        u.gestureCipher = "0123";
        try {
            sp.putValue("mobile", "13800000008");
            // A launch that goes to the lock marks its Intent with is_from_login_to_pattern =
            // true.
            assertTrue(awaitStarted(runSplash(), PatternActivity.class).getBooleanExtra("is_from_login_to_pattern", false));
        } finally {
            u.gestureCipher = "";
        }
    }

    @Test
    public void loginStoresTheLoginAndOpensMain() {
        LoginActivity login = typeLogin("13800000002", "123456");
        awaitStarted(login, MainActivity.class);
        LoginBean bean = (LoginBean) sp.getObjectPreferences("login");
        // The stored LoginBean belongs to the server's user with uid 2, the account for this
        // phone.
        assertEquals(2, bean.getUid());
        // The token is stored under the key "toekn"; the server maps it back to uid 2, and the
        // LoginBean carries the same token.
        String token = SharePreferenceUtil.getString(login, "toekn");
        assertEquals(2, SERVER.userByToken(token).uid);
        assertEquals(token, bean.getToken());
        assertEquals("13800000002", sp.getValue("mobile", String.class));
        // SPUtils returns the password as typed, while the raw preference does not contain
        // "123456", so it is kept in another form.
        assertEquals("123456", sp.getValue("password", String.class));
        assertFalse(login.getSharedPreferences(Constants.PREFERENCE_NAME, 0).getString("password", "").contains("123456"));
        // This user has no gesture on the server, so an empty gesture is stored.
        assertEquals("", sp.getValue("gesture_password", String.class));
        assertTrue(login.getSharedPreferences(Constants.PREFERENCE_NAME, 0).getBoolean("is_from_login_activity", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() {
        LoginActivity login = typeLogin("13800000002", "654321");
        awaitToast("密码错误");
        // A refused login stores no LoginBean and starts no activity.
        assertNull(sp.getObjectPreferences("login"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAnyRequest() {
        // Each row is phone, password and expected toast, and each row breaks one rule: empty
        // phone, a 10-digit phone, empty password, a 5-character password.
        String[][] cases = {{"", "123456", "手机号不能为空"}, {"1380000000", "123456", "手机号码格式错误!"},
                {"13800000001", "", "密码不能为空"}, {"13800000001", "12345", "密码不能低于6位"}};
        for (String[] c : cases) {
            // Cleared for each case, so the latest toast can only come from this case's click.
            ShadowToast.reset();
            LoginActivity login = typeLogin(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // The mobile number stays "", showing that nothing was saved before the check failed.
            assertEquals("", sp.getValue("mobile", String.class));
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void logoutFromTheMenuEndsTheSession() {
        String token = signIn("13800000001").getToken();
        // A saved password is stored first so the test can check that logout clears it.
        sp.putValue("password", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定退出登录吗？", ((TextView) dialog.findViewById(R.id.confirm_content_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        awaitStarted(main, LoginActivity.class);
        assertEquals("退出登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getValue("password", String.class));
        // Logout also ends the session on the server: the old token no longer finds a user.
        assertNull(SERVER.userByToken(token));
    }

    @Test
    public void anExpiredTokenOpensLogin() {
        String token = signIn("13800000003").getToken();
        // Removing the token from the server's map makes the next request with it fail, which
        // should send MainActivity back to login.
        SERVER.tokens.remove(token);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
