/*
 * Tests another user's home, details and photo pager, the VIP gate on asking for private photos,
 * blocking and reporting, against the shared SERVER with seeded users 2, 3 and 5. Before each test
 * the follow, block and visitor maps of every user and the sizes of the report and message lists
 * are recorded, and then a fixed account is signed in. After each test the maps are refilled,
 * later list entries are cut off and user 1's VIP level is set to 0, so changes do not reach other
 * tests. home, photos and details build each activity from an intent like the one the app starts
 * and wait until its data is shown.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.OtherDataActivity;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.home.OtherPhotoActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.message.activity.ReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.User;

/** Jobs 14, 15, 18 and 19: another user's home, details and photos; private photos; block; report. */
public class OtherUserTest extends AppTest {

    /**
     * Parallel lists: copies.get(i) is the snapshot of maps.get(i), so both must be filled and
     * read in the same order.
     */
    private final List<Map<Integer, Long>> maps = new ArrayList<>(), copies = new ArrayList<>();
    /**
     * List sizes at the start; entries from that index on are dropped after the test.
     */
    private int reports, messages;

    @Before
    public void keepServerState() {
        synchronized (SERVER) {
            // Three maps per user are recorded, so with four users the lists hold twelve entries
            // each.
            for (User u : SERVER.users.values())
                for (Map<Integer, Long> m : Arrays.asList(u.follows, u.blocked, u.visitors)) {
                    maps.add(m);
                    copies.add(new LinkedHashMap<>(m));
                }
            reports = SERVER.reports.size();
            messages = SERVER.messages.size();
        }
        signIn("13800000001");
    }

    @After
    public void restoreServerState() {
        synchronized (SERVER) {
            for (int i = 0; i < maps.size(); i++) {
                // Each map is cleared and refilled in place, so the map objects the users hold are
                // the ones restored.
                maps.get(i).clear();
                maps.get(i).putAll(copies.get(i));
            }
            // subList is a view of the list, so clearing it removes what was appended: sizes 3 at
            // the start and 5 at the end drop indexes 3 and 4.
            SERVER.reports.subList(reports, SERVER.reports.size()).clear();
            SERVER.messages.subList(messages, SERVER.messages.size()).clear();
            SERVER.users.get(1).vipLevel = 0;
        }
    }

    /** OtherHomeActivity as HomeAdapter opens it, after its info has arrived. */
    private static OtherHomeActivity home(int uid) {
        // The uid extra is a String here, unlike the int user_uid the chat intents carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherHomeActivity.class)
                .putExtra("user_name", SERVER.users.get(uid).nickname()).putExtra("user_uid", String.valueOf(uid))
                .putExtra("avter", SERVER.users.get(uid).avatar).putExtra("vip_level", 0);
        final OtherHomeActivity home = Robolectric.buildActivity(OtherHomeActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView groups = home.findViewById(R.id.other_sub_list_view);
                // Both an adapter with items and laid-out children are needed, since photos()
                // reads group rows with getChildAt.
                return groups.getAdapter().getCount() > 0 && groups.getChildCount() > 0;
            }
        });
        return home;
    }

    /** The other user's photo pager as a tap on this cell of this photo group opens it. */
    private static OtherPhotoActivity photos(int uid, int group, int cell) {
        OtherHomeActivity home = home(uid);
        ListView groups = home.findViewById(R.id.other_sub_list_view);
        RecyclerView grid = groups.getChildAt(group).findViewById(R.id.photo_recycler_view);
        // group and cell are child positions of laid-out views, so that row and cell must be on
        // screen.
        grid.getChildAt(cell).performClick();
        Intent intent = awaitStarted(home, OtherPhotoActivity.class);
        OtherPhotoActivity photos = Robolectric.buildActivity(OtherPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return photos;
    }

    /** Finds the visible view under root showing this text. */
    private static View withText(View root, String text) {
        // A hidden view hides its whole subtree; the search is depth-first in child order and
        // returns the first exact match, or null.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static OtherDataActivity details(int uid) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The details screen is opened only once the app's interest map has entries.
                return !BanSuiApp.getInstance().getInterestMap().isEmpty();
            }
        });
        OtherHomeActivity home = home(uid);
        click(home, R.id.check_other_data_btn);
        final OtherDataActivity data = Robolectric.buildActivity(OtherDataActivity.class,
                awaitStarted(home, OtherDataActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty nickname field is the sign that the details have been shown.
                return !text(data, R.id.nick_name_tv).isEmpty();
            }
        });
        return data;
    }

    @Test
    public void homeShowsTheUserOpensTheChatAndFollows() {
        final OtherHomeActivity home = home(2);
        User her = SERVER.users.get(2);
        assertEquals("小雨", text(home, R.id.other_user_name));
        assertEquals(her.age() + "岁", text(home, R.id.other_age));
        assertEquals("北京市", text(home, R.id.other_city));
        assertEquals("下雨天也很好", text(home, R.id.other_signature));
        assertFalse(text(home, R.id.register_time).isEmpty());
        assertFalse(text(home, R.id.recent_login_time).isEmpty());
        ListView groups = home.findViewById(R.id.other_sub_list_view);
        assertEquals(2, groups.getAdapter().getCount());
        // Two groups are listed, the second being the private photos.
        assertTrue(((TextView) groups.getChildAt(1).findViewById(R.id.photo_type_title)).getText().toString().startsWith("私密照片"));

        click(home, R.id.chat_btn);
        Intent chat = awaitStarted(home, DefaultMessagesActivity.class);
        assertEquals(2, chat.getIntExtra("user_uid", 0));
        assertEquals("小雨", chat.getStringExtra("user_name"));

        final View thumb = home.findViewById(R.id.thumb_btn);
        // User 1 follows user 2 at the start; the two taps turn this off and on again, and the
        // server map follows each time.
        assertTrue(thumb.isSelected());
        thumb.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !thumb.isSelected();
            }
        });
        assertFalse(SERVER.users.get(1).follows.containsKey(2));
        thumb.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumb.isSelected();
            }
        });
        assertTrue(SERVER.users.get(1).follows.containsKey(2));
    }

    @Test
    public void detailsShowEveryFieldWithItsLabel() {
        OtherDataActivity data = details(3);
        assertEquals("安然", text(data, R.id.nick_name_tv));
        assertEquals("上海市-上海市", text(data, R.id.live_place_tv));
        assertEquals("168厘米", text(data, R.id.body_height_tv));
        assertEquals("律师", text(data, R.id.profression_tv));
        assertEquals("音乐", text(data, R.id.interest_tv));
        assertEquals("匀称", text(data, R.id.bodyli_form_tv));
        assertEquals("硕士", text(data, R.id.education_tv));
        assertEquals("不吸烟", text(data, R.id.smoking_hobits_tv));
        assertEquals("周末喜欢看展", text(data, R.id.self_introduce_tv));
        assertEquals("长期关系", text(data, R.id.dating_goal_tv));
    }

    @Test
    public void photosPageFromTheTappedOneToThePrivatePhotosWhichOpenTheChat() {
        OtherPhotoActivity photos = photos(2, 0, 1);
        ViewPager pager = photos.findViewById(R.id.other_user_photo_view_pager);
        assertEquals("小雨", text(photos, R.id.header_title));
        // Tapping the second cell of the first group opens page 1, shown as 2/3; the pager has
        // four pages, the three public photos and a last one for the private photos.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(withText(pager, "2/3"));
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(pager, "私密图片"));
        assertNotNull(withText(pager, "共有2张"));
        withText(pager, "查看私密照片").performClick();
        Intent chat = awaitStarted(photos, DefaultMessagesActivity.class);
        assertEquals(2, chat.getIntExtra("user_uid", 0));
        assertEquals("小雨", chat.getStringExtra("user_name"));
    }

    @Test
    public void lockedPrivatePhotosNeedVipUntilTheCallerIsVip() {
        OtherPhotoActivity photos = photos(5, 1, 0);
        ViewPager pager = photos.findViewById(R.id.other_user_photo_view_pager);
        // The first cell of the private group opens page 2, the page after the public ones here.
        assertEquals(2, pager.getCurrentItem());
        View check = withText(pager, "查看私密照片");
        check.performClick();
        awaitToast("升级会员后才能申请查看私密照片");
        awaitStarted(photos, MemberVipActivity.class);
        // While not VIP, no request was added to the messages.
        assertEquals(messages, SERVER.messages.size());

        SERVER.users.get(1).vipLevel = 4;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        check.performClick();
        awaitStarted(photos, DefaultMessagesActivity.class);
        // The request is the last message added: type 1, sent to user 5.
        BackendServer.Msg apply = SERVER.messages.get(SERVER.messages.size() - 1);
        assertEquals(1, apply.type);
        assertEquals(5, apply.to);
    }

    @Test
    public void blockFromTheDetailsRecordsItAndGoesHome() {
        OtherDataActivity data = details(5);
        click(data, R.id.lock_layout);
        awaitToast("屏蔽成功");
        // Blocking returns to the main screen with chat_to_main set and is recorded in user 1's
        // blocked map.
        assertTrue(awaitStarted(data, MainActivity.class).getBooleanExtra("chat_to_main", false));
        assertTrue(SERVER.users.get(1).blocked.containsKey(5));
    }

    @Test
    public void reportPicksAReasonRefusesEmptyDetailsAndIsRecorded() {
        OtherDataActivity data = details(5);
        click(data, R.id.report_layout);
        Activity report = Robolectric.buildActivity(ReportActivity.class, awaitStarted(data, ReportActivity.class)).setup().get();
        // Closing the list without a pick leaves no reason chosen.
        click(report, R.id.rl_report);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The reason list is an AlertDialog; leaving it with the negative button chooses nothing,
        // so the submit is refused.
        final AlertDialog closed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        closed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(report, R.id.bt_report);
        awaitToast("请选择举报原因");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        click(report, R.id.rl_report);
        // The latest dialog is still the closed one until the new list appears, so the check waits
        // for a different instance.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != closed);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view holds the NumberPicker as its first child; value 2 selects the reason
        // shown afterwards.
        NumberPicker column = (NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        column.setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("虚假资料", text(report, R.id.tv_select));

        click(report, R.id.bt_report);
        awaitToast("请输入详细情况");
        // et_sendmessage is a layout whose first child is the text field.
        EditText details = (EditText) ((ViewGroup) report.findViewById(R.id.et_sendmessage)).getChildAt(0);
        details.setText("资料是假的");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(report, R.id.bt_report);
        awaitToast("操作成功");
        assertTrue(report.isFinishing());
        Map<String, Object> recorded = SERVER.reports.get(SERVER.reports.size() - 1);
        // assertEquals boxes 5 as an Integer, so the recorded uid must be an Integer too, not a
        // Long or String.
        assertEquals(5, recorded.get("uid"));
        assertEquals("虚假资料", recorded.get("reason"));
        assertEquals("资料是假的", recorded.get("text"));
    }
}
