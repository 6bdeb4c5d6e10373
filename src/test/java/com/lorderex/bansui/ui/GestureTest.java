/*
 * Tests the gesture lock screens under Robolectric against the shared in-process SERVER: unlocking
 * at launch, the forgot-gesture path, turning the lock on and off from settings, changing the
 * pattern, and refusing short, wrong or mismatched patterns. seed puts a user straight into
 * SERVER.users, draw turns a list of dot numbers into touches on the PatternLockView, and sp reads
 * back what the app stored through SPUtils. Each test prepares the server and the stored login
 * before it builds a screen, draws on it, and then checks the guide text, the toast, the next
 * started activity, and both the app's stored values and the server's User record.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.login.model.LoginBean;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.pattern.ChangePatternActivity;
import com.lorderex.bansui.ui.pattern.PatternActivity;
import com.lorderex.bansui.ui.pattern.SetPatternActivity;
import com.lorderex.bansui.ui.splash.SplashActivity;
import com.lorderex.bansui.utils.SPUtils;
import com.lorderex.bansui.widget.pattern.PatternLockView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.User;

public class GestureTest extends AppTest {

    /** A fresh user on the server, password 123456, with this gesture ("" = none). */
    private static User seed(String phone, String gesture) {
        // The uid is read and incremented and the user is put into the map in one block under the
        // SERVER lock, so each call gets its own uid and no other code that locks SERVER sees a
        // half-made user.
        synchronized (SERVER) {
            User u = new User();
            u.uid = SERVER.nextUid++;
            u.mobile = phone;
            u.password = "123456";
            u.gestureCipher = gesture;
            // The open flag follows the gesture: seed(phone, "") stores an empty cipher with
            // gestureOpen 0, while seed(phone, "0124") stores "0124" with gestureOpen 1.
            u.gestureOpen = gesture.isEmpty() ? 0 : 1;
            SERVER.users.put(u.uid, u);
            return u;
        }
    }

    /** Draws over the dots (row * 3 + column) of the screen's pattern view, then lifts the finger. */
    private static void draw(Activity activity, int... dots) {
        // Pending main-thread work runs first, so the view's size is known before the cell size is
        // taken from it.
        shadowOf(Looper.getMainLooper()).idle();
        PatternLockView view = activity.findViewById(R.id.patter_lock_view);
        // Dots sit on a 3 by 3 grid, so one cell is a third of the view's width (a 300 px wide
        // view gives 100 px cells).
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs once more than there are dots: i = 0 is ACTION_DOWN, the middle steps are
        // ACTION_MOVE, and the extra step is ACTION_UP on the last dot again. For dots 0, 1, 2, 4
        // that is DOWN on 0, MOVE to 1, 2 and 4, then UP on 4. At least one dot is needed, or
        // Math.min gives index -1.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each touch lands at the centre of its cell: dot 4 is column 4 % 3 = 1 and row 4 / 3
            // = 1, so x = 1.5 * cell and y = 1.5 * height / 3. Event times step by 1 ms from t so
            // they keep their order.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (dot % 3 + .5f) * cell, (dot / 3 + .5f) * view.getHeight() / 3f, 0));
        }
    }

    private static String sp(String key) {
        // Reads through the same SPUtils instance the app uses, as a String, so values the app
        // stores in encoded form come back as plain text.
        return (String) SPUtils.getInstance(RuntimeEnvironment.getApplication()).getValue(key, String.class);
    }

    @Test
    public void rightPatternAtLaunchOpensMain() {
        // The cipher is the dot numbers in drawing order, so "0124" is matched by draw(lock, 0, 1,
        // 2, 4) below.
        seed("13966000601", "0124");
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putValue("mobile", "13966000601");
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putValue("password", "123456");
        // Both permissions are granted before the splash is built, so that screen does not stop to
        // ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.count_progress_view);
        // awaitStarted hands back the Intent the splash started, and the lock screen is built from
        // it so it gets the same extras.
        PatternActivity lock = Robolectric.buildActivity(PatternActivity.class,
                awaitStarted(splash, PatternActivity.class)).setup().get();

        draw(lock, 0, 1, 2, 4);
        awaitStarted(lock, MainActivity.class);
    }

    @Test
    public void forgotGestureClearsItAndOpensLogin() {
        // The User object is kept so the test can check the server record after the dialog is
        // confirmed.
        User u = seed("13966000602", "0124");
        signInWithGesture("13966000602");
        // A saved password is stored here so the test can show that the forgot path clears it.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putValue("password", "123456");
        PatternActivity lock = Robolectric.buildActivity(PatternActivity.class,
                new Intent().putExtra("is_from_login_to_pattern", true)).setup().get();

        click(lock, R.id.for_get);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        awaitStarted(lock, LoginActivity.class);
        // The password and gesture are cleared both on the device and on the server, with the
        // gesture switched off (0) and gestureRemind set.
        assertEquals("", sp("password"));
        assertEquals("", sp("gesture_password"));
        assertEquals("", u.gestureCipher);
        assertEquals(0, u.gestureOpen);
        assertTrue(u.gestureRemind);
    }

    @Test
    public void settingsSwitchSetsThePatternThenTurnsItOff() {
        // The user starts with no gesture, so the settings switch starts off and tapping it leads
        // to setting one.
        User u = seed("13966000701", "");
        signIn("13966000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_person_set);
        ToggleButton gestureSwitch = main.findViewById(R.id.sv_open_gesture);
        gestureSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class,
                awaitStarted(main, SetPatternActivity.class)).setup().get();

        // The first drawing enters the pattern and the second repeats it; dots 0, 3, 6, 7 give the
        // cipher "0367".
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        awaitToast("设置成功");
        assertEquals("0367", u.gestureCipher);
        assertEquals("0367", sp("gesture_password"));
        // Besides the server and the gesture key, the LoginBean saved under "login" must now carry
        // isopengesture 1.
        assertEquals(1, ((LoginBean) SPUtils.getInstance(set).getObjectPreferences("login")).getIsopengesture());
        assertTrue(gestureSwitch.isChecked());
        assertRebuiltSettingsShow(true);

        // Turning the switch off opens SetPatternActivity again; the current pattern is drawn
        // there and a confirm dialog follows before the lock is cleared.
        gestureSwitch.performClick();
        SetPatternActivity off = Robolectric.buildActivity(SetPatternActivity.class,
                awaitStarted(main, SetPatternActivity.class)).setup().get();
        draw(off, 0, 3, 6, 7);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        awaitToast("手势密码已经关闭");
        assertEquals("", u.gestureCipher);
        assertEquals("", sp("gesture_password"));
        assertFalse(gestureSwitch.isChecked());
        assertRebuiltSettingsShow(false);
    }

    /** Builds the main screen again, as on a rotation: the settings' switch and change row show the lock's state. */
    private static void assertRebuiltSettingsShow(boolean lockOn) {
        // A new MainActivity reads its state again, so these checks show that the on/off state
        // outlives the screen that changed it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(again, R.id.ll_person_set);
        assertEquals(lockOn, ((ToggleButton) again.findViewById(R.id.sv_open_gesture)).isChecked());
        // The change-gesture row is VISIBLE only while the lock is on and GONE otherwise.
        assertEquals(lockOn ? View.VISIBLE : View.GONE, again.findViewById(R.id.change_gesture).getVisibility());
    }

    @Test
    public void changePatternTakesOldNewAndRepeat() {
        User u = seed("13966000801", "0124");
        signInWithGesture("13966000801");
        ChangePatternActivity change = Robolectric.buildActivity(ChangePatternActivity.class).setup().get();

        // Three drawings in order: the old pattern 0124, the new five-dot pattern 2, 4, 6, 7, 8,
        // and its repeat, giving the cipher "24678".
        draw(change, 0, 1, 2, 4);
        draw(change, 2, 4, 6, 7, 8);
        draw(change, 2, 4, 6, 7, 8);
        awaitToast("密码修改成功");
        assertEquals("24678", u.gestureCipher);
        assertEquals("24678", sp("gesture_password"));
    }

    @Test
    public void shortWrongAndMismatchedPatternsAreRefused() {
        seed("13966000901", "0124");
        signInWithGesture("13966000901");
        PatternActivity lock = Robolectric.buildActivity(PatternActivity.class).setup().get();
        // 0, 1, 2, 5 differs from the stored "0124" in its last dot, and the three-dot drawing
        // below is one short of the four-dot minimum.
        draw(lock, 0, 1, 2, 5);
        assertEquals("密码错误", text(lock, R.id.pattern_unlock_guide_tv));
        draw(lock, 0, 1, 2);
        assertEquals("密码不能少于4位数", text(lock, R.id.pattern_unlock_guide_tv));

        SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class).setup().get();
        draw(set, 0, 1, 2);
        assertEquals("密码不能少于4位数", text(set, R.id.operate_guide));
        // A valid four-dot pattern followed by a different repeat (0125, then 0124) counts as a
        // mismatch.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 4);
        assertEquals("密码输入不一致", text(set, R.id.operate_guide));

        ChangePatternActivity change = Robolectric.buildActivity(ChangePatternActivity.class).setup().get();
        // The change screen checks the old pattern first; only after the right one (0124) does it
        // check the new pattern's length and then the repeat.
        draw(change, 0, 1, 2, 5);
        assertEquals("原密码错误", text(change, R.id.change_guide));
        draw(change, 0, 1, 2, 4);
        draw(change, 3, 4, 5);
        assertEquals("密码不能少于4位", text(change, R.id.change_guide));
        draw(change, 3, 4, 5, 8);
        draw(change, 3, 4, 5, 7);
        assertEquals("密码不一致", text(change, R.id.change_guide));
        // None of the refused drawings changed the stored gesture.
        assertEquals("0124", sp("gesture_password"));
    }

    /** Logs in and stores the gesture as LoginModel does. */
    private static void signInWithGesture(String phone) {
        LoginBean bean = signIn(phone);
        // The server's cipher from the sign-in is stored under "gesture_password", so the screens
        // have a pattern to compare against.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putValue("gesture_password", bean.getGesturecipher());
    }
}
