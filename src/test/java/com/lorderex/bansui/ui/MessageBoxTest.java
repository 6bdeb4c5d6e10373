/*
 * Robolectric tests of the message box against the shared backend replacement SERVER: each test
 * seeds users and chat or system messages, opens MainActivity signed in as one user and drives the
 * box. openBox signs in, opens the box from the side menu, taps a tab, runs the main looper past
 * the list's load delay and closes the menu. page then finds the tab fragment that is not hidden,
 * awaitRows waits on its rv_list, and row picks a laid-out row by the name it shows. The tests
 * check rows, the tv_unred badge, the screens rows open, filtering, deletion and an expired-login
 * answer.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.message.activity.SystemMsgActivity;
import com.lorderex.bansui.ui.message.frag.MessageBoxFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;
import server.User;

public class MessageBoxTest extends AppTest {

    /**
     * Base time for seeded items, two BackendServer.DAY units before the class loads, so they are
     * older than a message stamped with the current time, as in the push step.
     */
    private static final long OLD = System.currentTimeMillis() - 2 * BackendServer.DAY;

    /** Signs in, opens the message box from the side menu and its tab at this position, and the menu. */
    static MainActivity openBox(User me, int tab) {
        signIn(me.mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab children are taken by position; these tests pass 0 for the conversation list and 3
        // for system messages.
        click(main, R.id.message_box);
        ((ViewGroup) box(main).getView().findViewById(R.id.ll_tab_bar)).getChildAt(tab).performClick();
        // The page loads its list half a second after it starts refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(main, R.id.ib_back);
        return main;
    }

    static Fragment box(MainActivity main) {
        // Looked up by its class name as tag; if the box was never added this is null and callers
        // fail on getView().
        return main.getSupportFragmentManager().findFragmentByTag(MessageBoxFragment.class.getName());
    }

    static Fragment page(MainActivity main) {
        // The tab pages share the box's child fragment manager with all but one hidden, so the
        // first page not hidden is the shown one; if none is shown the test fails.
        for (Fragment page : box(main).getChildFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Waits until the shown page of the box lists this many rows. */
    static RecyclerView awaitRows(MainActivity main, int count) {
        // page() is asked again on each check and for the result, because the shown page's view
        // can be replaced, as after the detach and attach below; getChildCount counts laid-out
        // rows, not adapter items.
        await(() -> ((RecyclerView) page(main).getView().findViewById(R.id.rv_list)).getChildCount() == count);
        return page(main).getView().findViewById(R.id.rv_list);
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void awaitBadge(MainActivity main, int visibility, String count) {
        // Visibility and text must hold in the same check, so after a deletion a badge that is
        // GONE must also read 0.
        await(() -> main.findViewById(R.id.tv_unred).getVisibility() == visibility && count.equals(text(main, R.id.tv_unred)));
    }

    @Test
    public void listsTheConversationsAndOpensTheChat() {
        User me = addUser(1, "阿伟"), her = addUser(2, "小芳");
        addMessage(me, her, 0, "你好", OLD);
        // Sent one minute after my message and addressed to me, so the row shows this later text
        // and one unread message is counted.
        addMessage(her, me, 0, "你好呀", OLD + BackendServer.MINUTE);
        MainActivity main = openBox(me, 0);
        awaitBadge(main, View.VISIBLE, "1");

        View row = row(awaitRows(main, 1), "小芳");
        assertEquals("你好呀", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unred).getVisibility());
        row.performClick();
        Intent chat = awaitStarted(main, DefaultMessagesActivity.class);
        assertEquals(her.uid, chat.getIntExtra("user_uid", 0));
        assertTrue(chat.getBooleanExtra("is_from_message_box", false));

        // A new conversation and the badge's count come with the push broadcast, also to a page
        // whose view was made anew, as on coming back from the back stack.
        Fragment shown = page(main);
        // commitNow runs each transaction at once, so the old view is gone before attach builds a
        // new one that must load its list again.
        box(main).getChildFragmentManager().beginTransaction().detach(shown).commitNow();
        box(main).getChildFragmentManager().beginTransaction().attach(shown).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(awaitRows(main, 1), "小芳");
        User other = addUser(2, "小新");
        // Stamped with the current time, so it is the newest; after push() the list has two rows
        // and the badge goes from 1 to 2.
        addMessage(other, me, 0, "认识一下", System.currentTimeMillis());
        push();
        assertEquals(View.VISIBLE, row(awaitRows(main, 2), "小新").findViewById(R.id.tv_unred).getVisibility());
        awaitBadge(main, View.VISIBLE, "2");
    }

    @Test
    public void showsOnlyUnreadConversationsAndDeletesOne() {
        User me = addUser(1, "阿飞"), unread = addUser(2, "小蓝"), read = addUser(2, "小绿");
        BackendServer.Msg asked = addMessage(unread, me, 0, "在吗", OLD);
        // Marking this one read leaves one unread conversation of two, hence a badge of 1 over two
        // rows.
        addMessage(read, me, 0, "早", OLD + BackendServer.MINUTE).read = true;
        MainActivity main = openBox(me, 0);
        awaitBadge(main, View.VISIBLE, "1");
        awaitRows(main, 2);

        View unreadOnly = page(main).getView().findViewById(R.id.show_unread_btn);
        unreadOnly.performClick();
        row(awaitRows(main, 1), "小蓝");
        unreadOnly.performClick();

        row(awaitRows(main, 2), "小蓝").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        awaitToast("删除消息成功");
        row(awaitRows(main, 1), "小绿");
        // The server keeps the deleted message but hides it for this user; the remaining
        // conversation is read, so the badge is hidden and reads 0.
        assertTrue(asked.hiddenFor.contains(me.uid));
        awaitBadge(main, View.GONE, "0");

        // An expired login's answer, which has no list, opens the login.
        awaitAnswers();
        // This raw body becomes the msg:box answer, code 109 and no list; the reload set off by
        // the next filter tap must then open the login screen.
        SERVER.rawAnswers.put("msg:box", "{\"code\":109,\"mmessage\":\"登录已过期，请重新登录\"}");
        unreadOnly.performClick();
        awaitStarted(main, LoginActivity.class);
    }

    static BackendServer.SysMsg systemMessage(User me, int type, String title, String content) {
        BackendServer.SysMsg s = new BackendServer.SysMsg();
        s.uid = me.uid;
        s.type = type;
        s.title = title;
        s.content = content;
        // Id allocation, time and insertion happen under the SERVER lock as one step; the time is
        // OLD plus the id, so ids 4 and 5 get OLD + 4 and OLD + 5 and later messages are newer.
        synchronized (SERVER) {
            s.id = SERVER.nextSysId++;
            s.time = OLD + s.id;
            SERVER.systemMessages.add(s);
        }
        return s;
    }

    /** Opens the system message of this row and taps the link in its text. */
    static SystemMsgActivity openAndFollowLink(MainActivity main, int rows, String title) {
        row(awaitRows(main, rows), title).performClick();
        // The detail screen is built from the intent the row click started, because Robolectric
        // records started activities instead of running them.
        SystemMsgActivity detail = Robolectric.buildActivity(SystemMsgActivity.class,
                awaitStarted(main, SystemMsgActivity.class)).setup().get();
        assertEquals(title, text(detail, R.id.tv_title));
        TextView content = detail.findViewById(R.id.tv_content);
        // Waits until the content is Spanned and holds at least one ClickableSpan, then calls the
        // first span's onClick directly rather than through a touch on the text.
        await(() -> content.getText() instanceof Spanned
                && ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class).length > 0);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        return detail;
    }

    @Test
    public void readsSystemMessagesFollowsTheirLinksAndDeletesOne() {
        User me = addUser(1, "阿东");
        systemMessage(me, 2, "视频认证", "视频认证未通过，点击这里重新认证");
        BackendServer.SysMsg vip = systemMessage(me, 1, "会员提醒", "您还不是会员，点击这里升级会员");
        MainActivity main = openBox(me, 3);

        // With two messages the tab lists two rows; this one's link leads to the VIP screen.
        SystemMsgActivity detail = openAndFollowLink(main, 2, "会员提醒");
        awaitStarted(detail, MemberVipActivity.class);
        // Two more come, and show when the box reloads after the deletion.
        systemMessage(me, 3, "会员到期", "您的会员已到期");
        systemMessage(me, 2, "认证通过", "视频认证已通过，点").state = 1;
        click(detail, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> detail.isFinishing());
        assertFalse(SERVER.systemMessages.contains(vip));

        // One of two was deleted and two were added, so three rows show.
        SystemMsgActivity verifyDetail = openAndFollowLink(main, 3, "视频认证");
        assertTrue(awaitStarted(verifyDetail, MainActivity.class).getBooleanExtra("user_info_action", false));

        // A link marker as the last character links that character; a text without one has no link.
        SystemMsgActivity verified = openAndFollowLink(main, 3, "认证通过");
        assertTrue(awaitStarted(verified, MainActivity.class).getBooleanExtra("save_search_result_to_main", false));
        row(awaitRows(main, 3), "会员到期").performClick();
        TextView plain = Robolectric.buildActivity(SystemMsgActivity.class, awaitStarted(main, SystemMsgActivity.class))
                .setup().get().findViewById(R.id.tv_content);
        // A set movement method is taken as the sign the content has been set; the text then
        // equals the content unchanged.
        await(() -> plain.getMovementMethod() != null);
        assertEquals("您的会员已到期", plain.getText().toString());
    }
}
