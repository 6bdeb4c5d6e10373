/*
 * Drives the settings screens under Robolectric against the shared SERVER: reminder switches, the
 * private photo permission list, the block list, account deactivation and feedback. Each test
 * seeds users and grants on SERVER, signs in, builds an activity, then steps the main looper with
 * pass, until or await so delayed loads and debounced clicks run, and checks both the views and
 * the server's maps. The helpers chain: settings opens the settings page, open builds whatever
 * screen awaitStarted reports, rows waits for an exact count, and pickReason drives the dialog
 * that reasons opens. Blocks that hold the SERVER lock group UI steps meant to happen before the
 * server answers them.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.myset.PersonSetFragment;
import com.lorderex.bansui.ui.main.myset.activity.DisableAccountActivity;
import com.lorderex.bansui.ui.main.myset.activity.PplAuthorityActivity;
import com.lorderex.bansui.ui.main.myset.activity.RetroactionActivity;
import com.lorderex.bansui.ui.main.myset.activity.ScreenRosterActivity;
import com.lorderex.bansui.ui.main.personal.model.MessageEvent;
import com.lorderex.bansui.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import server.User;

/** Jobs 20 (permissions list), 21, 32, 34 and 35: the settings screens against the backend replacement. */
public class SettingsTest extends AppTest {

    /** A fresh signed-in user, with the main screen showing the settings page. */
    private static MainActivity settings(User me) {
        // Signing in comes first so the main screen is built for this user; the click then
        // switches it to the settings page.
        signIn(me.mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_person_set);
        return main;
    }

    /** Starts the screen the activity has just opened. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> target) {
        // awaitStarted yields the Intent the previous screen started, so the new activity gets its
        // extras; the unchecked casts only satisfy buildActivity's generic signature.
        return (T) Robolectric.buildActivity((Class<Activity>) target, awaitStarted(from, target)).setup().get();
    }

    /** Lets the half-second delayed list loads and the click debouncers pass. */
    private static void pass() {
        // The main looper is paused, so delayed posts only run once its clock moves; one second
        // covers the half-second delays with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits, letting time pass, until the condition holds: the lists load half a second after a refresh starts. */
    private static void until(Callable<Boolean> condition) {
        // Each poll first advances a simulated second, so the condition is rechecked after every
        // second of looper time.
        await(() -> {
            pass();
            return condition.call();
        });
    }

    /** Waits until the list shows this many rows, and returns it once laid out. */
    private static RecyclerView rows(Activity screen, final int count) {
        final RecyclerView list = screen.findViewById(R.id.rcv_ppl);
        // The count must match exactly: a list that skips past it never ends the wait.
        until(() -> list.getAdapter().getItemCount() == count);
        // The extra pass lets the list lay out, so rows can be found by adapter position.
        pass();
        return list;
    }

    /** The name the row at this position shows once bound. */
    private static String name(RecyclerView list, int position) {
        return ((TextView) boundRow(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Scrolls the list to its end and pulls up there, as a user loads the next page. */
    private static void loadMore(Activity screen, RecyclerView list) {
        // A very large scroll reaches the end whatever the row heights.
        list.scrollBy(0, 100000);
        View refresh = screen.findViewById(R.id.trl_refresh);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Three events at t, t+1 and t+2: DOWN at y 300, MOVE at y 200, UP at y 100, a 200
            // pixel upward drag on the refresh layout.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, 300 - i * 100, 0));
        }
    }

    /** Opens the reason picker and returns it. */
    private static AlertDialog reasons(Activity screen) {
        // Remembering the current dialog makes the wait below end only on a new one, not on a
        // picker shown by an earlier call.
        final Dialog before = ShadowDialog.getLatestDialog();
        // Letting the debouncer pass keeps a second open in a row from being dropped.
        pass();
        click(screen, R.id.rl_select);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the reason picker, picks the row at this index, and returns how many rows it offered. */
    private static int pickReason(Activity screen, int index) {
        AlertDialog picker = reasons(screen);
        // The picker's column is taken as the first child of the dialog's view.
        NumberPicker column = (NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        column.setValue(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted confirm handling, so tv_select shows the pick before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows offered are max minus min plus one; with min 0 and max 4 that gives the 5 the
        // feedback test expects.
        return column.getMaxValue() - column.getMinValue() + 1;
    }

    /**
     * Writes into the first child of et_sendmessage, then lets time pass so the text is taken up
     * before a submit.
     */
    private static void details(Activity screen, String text) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.et_sendmessage)).getChildAt(0)).setText(text);
        pass();
    }

    /**
     * The grant value is the current time plus the grantee's uid, so grants made in the same
     * millisecond still differ; the lock keeps the map from changing while the server reads it.
     */
    private static void grant(User owner, User to) {
        synchronized (SERVER) {
            owner.privateGranted.put(to.uid, System.currentTimeMillis() + to.uid);
        }
    }

    /**
     * new_msg is set off before sign-in, so the other switches show the loaded defaults; follow
     * turning on marks the flags as loaded.
     */
    @Test
    public void remindersLoadSaveAllFiveAndComeBackOnReopen() {
        User me = addUser(1, "提醒先生");
        me.remind.put("new_msg", 0);
        MainActivity main = settings(me);
        final ToggleButton newMessage = main.findViewById(R.id.sv_new_message), follow = main.findViewById(R.id.sv_follow);
        await(() -> follow.isChecked());
        assertFalse(newMessage.isChecked());

        newMessage.performClick();
        await(() -> me.remind.get("new_msg") == 1);
        // Passing time before the next switch keeps the debouncer from dropping that click.
        awaitAnswers(); // one save, not one more for each answer
        pass();
        follow.performClick();
        await(() -> me.remind.get("follow_from") == 0);
        ((ToggleButton) main.findViewById(R.id.sv_week_update)).performClick();
        await(() -> me.remind.get("weekly_update") == 0);
        // The two switches never touched stay at 1 on the server.
        assertEquals(1, (int) me.remind.get("browse_from"));
        assertEquals(1, (int) me.remind.get("update_info"));

        // A second settings screen reloads the flags from the server and must show the three saved
        // changes.
        MainActivity again = settings(me);
        final ToggleButton week = again.findViewById(R.id.sv_week_update);
        await(() -> ((ToggleButton) again.findViewById(R.id.sv_new_message)).isChecked() && !week.isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.sv_follow)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.sv_browse)).isChecked());

        // The settings view goes before its flags come or a switch is saved, and a new view still
        // follows the gesture lock
        FragmentManager fragments = again.getSupportFragmentManager();
        Fragment set = fragments.findFragmentByTag(PersonSetFragment.class.getName());
        // Holding the lock keeps the flag load and the follow save unanswered while the fragment
        // detaches, reattaches, clicks and detaches again.
        synchronized (SERVER) {
            fragments.beginTransaction().detach(set).commitNow();
            fragments.beginTransaction().attach(set).commitNow();
            ((ToggleButton) again.findViewById(R.id.sv_follow)).performClick();
            fragments.beginTransaction().detach(set).commitNow();
        }
        // The pending answers now reach a fragment whose view is gone.
        awaitAnswers();
        fragments.beginTransaction().attach(set).commitNow();
        // The gesture event is posted after the new view exists and must turn on its gesture
        // switch.
        EventBus.getDefault().post(new MessageEvent("set_gesture_pwd"));
        assertTrue(((ToggleButton) again.findViewById(R.id.sv_open_gesture)).isChecked());
    }

    /**
     * Eleven grants give a first page of ten rows; the pull-up brings the eleventh.
     */
    @Test
    public void privatePhotoPermissionsListPageByPageAndARowOpensTheProfile() {
        User me = addUser(2, "私照女士");
        for (int i = 0; i < 11; i++) grant(me, addUser(1, "看客" + i));
        MainActivity main = settings(me);
        pass();
        main.findViewById(R.id.rl_ppl_authority).performClick();
        PplAuthorityActivity screen = open(main, PplAuthorityActivity.class);
        RecyclerView list = rows(screen, 10);
        loadMore(screen, list);
        rows(screen, 11).scrollToPosition(10);
        pass();
        list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.item_layout).performClick();
        // The last row opens the first viewer added, uid me.uid + 1, so the oldest grant is listed
        // last.
        assertEquals(String.valueOf(me.uid + 1), awaitStarted(screen, OtherHomeActivity.class).getStringExtra("user_uid"));

        // Revoking the last row, then scrolling back up before the answer, takes out that row alone
        View share = list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tv_share);
        // The revoke answer is held until the list has scrolled back to the top.
        synchronized (SERVER) {
            share.performClick();
            list.scrollBy(0, -100000);
        }
        awaitAnswers();
        // Ten rows remain and none is the first viewer, so only the revoked row went, not whatever
        // row sat at that position after the scroll.
        assertEquals(10, list.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) assertTrue(name(list, i).startsWith("看客") && !name(list, i).equals("看客0"));
    }

    @Test
    public void revokingAPermissionRemovesTheRowAndTheLastLeavesTheEmptyState() {
        User me = addUser(2, "收回女士"), first = addUser(1, "甲"), second = addUser(1, "乙");
        grant(me, first);
        grant(me, second);
        signIn(me.mobile);
        // The permissions screen is built directly here, without going through the settings page.
        Activity screen = Robolectric.buildActivity(PplAuthorityActivity.class).setup().get();
        RecyclerView list = rows(screen, 2);

        // Row 0 holds the later grant, which the wait below confirms is the one revoked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_share).performClick();
        await(() -> !me.privateGranted.containsKey(second.uid));
        list = rows(screen, 1);
        assertTrue(me.privateGranted.containsKey(first.uid));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_share).performClick();
        // After the last revoke the reload shows the empty state, which may take more than one
        // delayed load.
        until(() -> screen.findViewById(R.id.rl_null).isShown());
        assertTrue(me.privateGranted.isEmpty());

        // Granted again in a chat: the list comes back in place of the empty state
        grant(me, second);
        EventBus.getDefault().post(new MessageEvent("private_authority_agree"));
        rows(screen, 1);
        assertTrue(screen.findViewById(R.id.rcv_ppl).isShown());
        assertFalse(screen.findViewById(R.id.rl_null).isShown());
    }

    /**
     * Two blocked users; b has the larger value and shows as row 0, which the asserts below rely
     * on.
     */
    @Test
    public void blockListSwipeRevealsDeleteWhichUnblocksAndReloadsToTheEmptyState() {
        User me = addUser(1, "屏蔽先生"), a = addUser(2, "甲"), b = addUser(2, "乙");
        synchronized (SERVER) {
            me.blocked.put(a.uid, 1L);
            me.blocked.put(b.uid, 2L);
        }
        MainActivity main = settings(me);
        pass();
        main.findViewById(R.id.rl_screen).performClick();
        ScreenRosterActivity screen = open(main, ScreenRosterActivity.class);
        RecyclerView list = rows(screen, 2);

        View row = list.getChildAt(0), content = row.findViewById(R.id.item_layout);
        // The drag starts 10 pixels inside the right edge at mid-row and goes left by the width of
        // the hidden action container.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10, width = row.findViewById(R.id.view_list_repo_action_container).getWidth();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - width / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - width, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - width, y, 0));
        pass();
        // Robolectric draws no frames by itself; the touch helper moves the row while drawing
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The row's content must have slid left by exactly that width, within one pixel.
        assertEquals(-width, content.getTranslationX(), 1);

        // Two clicks with no time passing between them must unblock b alone; a stays blocked.
        row.findViewById(R.id.view_list_repo_action_delete).performClick();
        row.findViewById(R.id.view_list_repo_action_delete).performClick();
        await(() -> !me.blocked.containsKey(b.uid));
        assertTrue(me.blocked.containsKey(a.uid));
        list = rows(screen, 1);
        // After the reload the remaining row's delete is clicked without a swipe.
        list.getChildAt(0).findViewById(R.id.view_list_repo_action_delete).performClick();
        // Unblocking the last user leaves the empty state.
        until(() -> screen.findViewById(R.id.rl_null).isShown());
        assertTrue(me.blocked.isEmpty());
    }

    @Test
    public void blockListRowDraggedDownOneStaysThereAndPagesComeOnceOnReturn() {
        // Eleven blocked users make one full page of ten and one more on the next page.
        User me = addUser(1, "拖动先生");
        for (int i = 0; i < 11; i++) {
            User u = addUser(2, "屏蔽" + i);
            synchronized (SERVER) {
                me.blocked.put(u.uid, (long) i);
            }
        }
        signIn(me.mobile);
        ActivityController<ScreenRosterActivity> controller = Robolectric.buildActivity(ScreenRosterActivity.class).setup();
        ScreenRosterActivity screen = controller.get();
        RecyclerView list = rows(screen, 10);
        String first = name(list, 0), second = name(list, 1);

        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first row is dragged down by one row height in two moves, which swaps it with the
        // second.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + row.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + row.getHeight(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + row.getHeight(), 0));
        pass();
        assertEquals(second, name(list, 0));
        assertEquals(first, name(list, 1));

        // Loading the next page after the drag must bring the list to eleven rows.
        loadMore(screen, list);
        rows(screen, 11);
        // Stopping and restarting the screen triggers a reload; every name must then appear once,
        // so a page added twice fails names.add.
        controller.pause().stop().restart().start().resume();
        awaitAnswers();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) assertTrue(names.add(name(list, i)));
    }

    /**
     * Deactivation submits a reason and details, logs out to the login screen, and the same
     * account is then refused at login.
     */
    @Test
    public void deactivatingLogsOutAndTheAccountCanNoLongerLogIn() {
        User me = addUser(1, "停用先生");
        MainActivity main = settings(me);
        pass();
        main.findViewById(R.id.rl_disable_account).performClick();
        DisableAccountActivity screen = open(main, DisableAccountActivity.class);

        pickReason(screen, 1);
        assertEquals("不想再使用", text(screen, R.id.tv_select));
        details(screen, "暂时不用了");
        click(screen, R.id.bt_report);
        awaitToast("提交成功");
        LoginActivity login = open(screen, LoginActivity.class);
        assertTrue(me.disabled);
        // The server stores the picked reason and the details joined by a full-width colon.
        assertEquals("不想再使用：暂时不用了", me.disableReason);
        // The stored password is cleared to an empty string on logout.
        assertEquals("", SPUtils.getInstance(screen).getValue("password", String.class));

        ((EditText) login.findViewById(R.id.edit_phone)).setText(me.mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        click(login, R.id.bt_login);
        awaitToast("该账号已停用");
    }

    /**
     * Feedback is reached from the customer service entry on the main screen.
     */
    @Test
    public void feedbackFromCustomerServicePicksAReasonConfirmsAndIsRecorded() {
        User me = addUser(2, "反馈女士");
        signIn(me.mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.connection_custom_service);
        click(main, R.id.retroaction_tv);
        RetroactionActivity screen = open(main, RetroactionActivity.class);

        // Picking twice checks that a second pick replaces the first; the picker offers five
        // reasons.
        pickReason(screen, 0);
        assertEquals(5, pickReason(screen, 1));
        assertEquals("程序错误", text(screen, R.id.tv_select));
        ((EditText) screen.findViewById(R.id.et_across_question)).setText("闪退");
        details(screen, "打开聊天时闪退");
        click(screen, R.id.bt_report);
        // Submitting shows a confirm dialog; its save button sends the feedback and finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_btn).performClick();
        await(() -> screen.isFinishing());
        // The last entry in SERVER.feedbacks is the one this test sent.
        Map<String, Object> sent = SERVER.feedbacks.get(SERVER.feedbacks.size() - 1);
        assertEquals(me.uid, sent.get("uid"));
        assertEquals("程序错误", sent.get("reason"));
        assertEquals("闪退", sent.get("title"));
        assertEquals("打开聊天时闪退", sent.get("content"));
    }

    /**
     * Each screen checks its fields in a fixed order, one toast per missing field, and shows the
     * next only once the earlier one is filled.
     */
    @Test
    public void deactivateAndFeedbackRefuseMissingReasonOrDetails() {
        signIn(addUser(1, "空白先生").mobile);
        DisableAccountActivity disable = Robolectric.buildActivity(DisableAccountActivity.class).setup().get();
        click(disable, R.id.bt_report);
        awaitToast("请选择停用原因");
        pickReason(disable, 0);
        click(disable, R.id.bt_report);
        awaitToast("请输入详细情况");

        RetroactionActivity feedback = Robolectric.buildActivity(RetroactionActivity.class).setup().get();
        click(feedback, R.id.bt_report);
        awaitToast("请选择反馈原因");
        // Cancelling the picker must leave no reason; the toast reset lets the wait below see the
        // same message again.
        reasons(feedback).cancel();
        ShadowToast.reset();
        click(feedback, R.id.bt_report);
        awaitToast("请选择反馈原因");
        pickReason(feedback, 0);
        click(feedback, R.id.bt_report);
        awaitToast("请描述问题详情");
        details(feedback, "详情");
        click(feedback, R.id.bt_report);
        // With a reason and details but no title, the feedback screen still refuses and stays
        // open.
        awaitToast("请输入您遇到的问题");
        assertFalse(feedback.isFinishing());
    }
}
