/*
 * Tests the chat screen against the shared backend server. Each test adds its own users and
 * messages, signs in, opens DefaultMessagesActivity with an intent naming the other user, and then
 * checks rows, toasts, started activities and the server's records after each action. Static
 * helpers open a chat and wait for it, wait for a row count, bind a row, send typed text, pick an
 * item from the options popup and confirm the latest dialog. Rows run newest first, so position 0
 * is the newest message. Failed loads are forced by storing an unreadable answer in rawAnswers.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.money.MoneyVipActivity;
import com.lorderex.bansui.ui.message.activity.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.BackendServer;
import server.User;

public class ChatTest extends AppTest {

    /**
     * A base time two days back; messages stamped from it are older than any message sent during a
     * test.
     */
    private static final long OLD = System.currentTimeMillis() - 2 * BackendServer.DAY;

    static DefaultMessagesActivity openChat(User other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultMessagesActivity.class)
                .putExtra("user_name", other.nickname()).putExtra("user_uid", other.uid).putExtra("avter", other.avatar);
        DefaultMessagesActivity chat = Robolectric.buildActivity(DefaultMessagesActivity.class, intent).setup().get();
        // The chat counts as ready when the input shows or when the options button is hidden, and
        // the second case covers the chat refused for a disabled account.
        await(() -> chat.findViewById(R.id.chat_input).getVisibility() == View.VISIBLE
                        || chat.findViewById(R.id.iv_select).getVisibility() == View.GONE);
        return chat;
    }

    static RecyclerView awaitRows(DefaultMessagesActivity chat, int count) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        await(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling the looper makes the list bind the row;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.messageText)).getText().toString();
    }

    static void send(DefaultMessagesActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.message_et)).setText(message);
        click(chat, R.id.message_send_btn);
    }

    static String lastMessage() {
        // The server appends messages, so the newest one is last in its list.
        return SERVER.messages.get(SERVER.messages.size() - 1).text;
    }

    /** Opens the options popup and taps the item with this label. */
    static void option(DefaultMessagesActivity chat, String label) {
        click(chat, R.id.iv_select);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> items = new ArrayList<>();
        // The item is found by its visible text, and the popup must have closed after the tap.
        popup.getContentView().findViewsWithText(items, label, View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        assertFalse(popup.isShowing());
    }

    static String confirm() {
        // The message is read first, then the dialog is confirmed.
        String content = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_content_tv)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        return content;
    }

    @Test
    public void chatsPageByPageSendsTypedAndPresetMessagesCopiesAndOpensTheProfile() {
        User me = addUser(1, "阿明"), her = addUser(2, "小兰");
        // Odd numbers go from her to me and even numbers from me to her, each a minute after the
        // last, so message 25 is the newest and message 1 the oldest.
        for (int i = 1; i <= 25; i++) {
            addMessage(i % 2 == 0 ? me : her, i % 2 == 0 ? her : me, 0, "第" + i + "条", OLD + i * BackendServer.MINUTE);
        }
        signIn(me.mobile);
        DefaultMessagesActivity chat = openChat(her);
        // The first page holds the 20 newest messages, from 25 down to 6.
        RecyclerView list = awaitRows(chat, 20);
        assertEquals("小兰", text(chat, R.id.user_name));
        assertEquals("第25条", rowText(list, 0));
        // An older page that can't be read ends the loading with nothing added.
        SERVER.rawAnswers.put("msg:history", "服务器维护中");
        assertEquals("第6条", rowText(list, 19));
        awaitAnswers();
        assertEquals(View.GONE, chat.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
        // Reaching the top of the first page loads the older ones above it, once while it is pending.
        synchronized (SERVER) {
            list.scrollBy(0, 100);
            list.scrollBy(0, -100);
            list.scrollBy(0, 100);
            list.scrollBy(0, -100);
        }
        awaitAnswers();
        assertEquals(25, list.getAdapter().getItemCount());
        // The oldest message ends at the bottom, at position 24.
        assertEquals("第1条", rowText(list, 24));

        send(chat, "晚上好");
        awaitRows(chat, 26);
        assertEquals("晚上好", rowText(list, 0));
        assertEquals("晚上好", lastMessage());

        click(chat, R.id.image_pop_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView phrases = popup.getContentView().findViewById(R.id.pop_msg_list);
        await(() -> phrases.getAdapter() != null);
        // Item 1 of the phrase list is clicked through performItemClick, which must close the
        // popup and send the phrase.
        String phrase = (String) phrases.getAdapter().getItem(1);
        phrases.performItemClick(phrases.getAdapter().getView(1, null, phrases), 1, 1);
        assertFalse(popup.isShowing());
        awaitRows(chat, 27);
        assertEquals(phrase, rowText(list, 0));
        assertEquals(phrase, lastMessage());

        // A long press copies the message's text, and the clipboard is checked against the phrase.
        row(list, 0).performLongClick();
        awaitToast("内容已复制到粘贴板");
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals(phrase, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Row 2 is her last message, under the two just sent; tapping its avatar starts her
        // profile with her uid passed as text.
        assertEquals("第25条", rowText(list, 2));
        row(list, 2).findViewById(R.id.messageUserAvatar).performClick();
        assertEquals(String.valueOf(her.uid), awaitStarted(chat, OtherHomeActivity.class).getStringExtra("user_uid"));

        // A newer page that can't be read adds nothing; her reply shows in the open chat once the
        // push broadcast arrives: the chat loads it 2.5 s later.
        SERVER.rawAnswers.put("msg:history", "服务器维护中");
        push();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        awaitAnswers();
        assertEquals(27, list.getAdapter().getItemCount());
        // Stamped with the current time, so it is newer than every row and lands at position 0.
        addMessage(her, me, 0, "我在呢", System.currentTimeMillis());
        push();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        awaitRows(chat, 28);
        assertEquals("我在呢", rowText(list, 0));
    }

    @Test
    public void refusesEmptyTextsAndTextsPastTheFreeOnesOfTheDay() {
        User me = addUser(1, "阿强"), her = addUser(2, "小美");
        // The daily allowance is read from the server, so the counts below follow whatever value
        // it holds.
        int free = SERVER.freeMessagesPerDay;
        for (int i = 0; i < free; i++) {
            // Stamped a day back, so these fill yesterday's allowance only.
            addMessage(me, her, 0, "昨天" + i, System.currentTimeMillis() - BackendServer.DAY);
        }
        signIn(me.mobile);
        DefaultMessagesActivity chat = openChat(her);
        send(chat, "   ");
        awaitToast("请输入内容");

        // Yesterday's messages do not count against today's free ones.
        for (int i = 0; i < free; i++) {
            send(chat, "今天" + i);
            // The count rises by one per send: the free old rows plus i + 1 new ones.
            awaitRows(chat, free + i + 1);
        }
        // One message past the allowance opens the VIP screen with a toast, and the server's count
        // for today stays at free.
        send(chat, "再来一条");
        awaitStarted(chat, MoneyVipActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("免费消息已用完"));
        assertEquals(free, SERVER.sentToday(me.uid));

        // After vipLevel is raised, the next message goes through, giving 2 × free + 1 rows.
        me.vipLevel = 4;
        send(chat, "会员不限");
        awaitRows(chat, 2 * free + 1);

        // Once she has blocked him, a send shows the block toast, starts nothing, and leaves
        // today's count at free + 1.
        her.blocked.put(me.uid, System.currentTimeMillis());
        send(chat, "还在吗");
        awaitToast("对方已将您屏蔽，无法发送消息");
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(free + 1, SERVER.sentToday(me.uid));

        User gone = addUser(2, "已停用");
        gone.disabled = true;
        // Opening a chat with a disabled user shows a toast and hides the options button.
        DefaultMessagesActivity refused = openChat(gone);
        awaitToast("对方账号不存在或已停用");
        assertEquals(View.GONE, refused.findViewById(R.id.iv_select).getVisibility());
    }

    @Test
    public void savesMovesBackAndDeletesTheConversation() {
        User me = addUser(1, "阿华"), her = addUser(2, "小云");
        BackendServer.Msg hello = addMessage(her, me, 0, "你好", OLD);
        signIn(me.mobile);
        DefaultMessagesActivity chat = openChat(her);

        // Each option shows a confirmation text that confirm returns, and then the pair's records
        // on the server are checked.
        option(chat, "保存对话");
        assertEquals("是否保存对话", confirm());
        awaitToast("保存对话成功");
        assertTrue(me.savedDialogues.contains(her.uid));

        option(chat, "移到收信箱");
        assertEquals("是否移到收信箱", confirm());
        awaitToast("成功移到收信箱");
        assertFalse(me.savedDialogues.contains(her.uid));

        option(chat, "删除该消息");
        assertEquals("确定删除该消息吗", confirm());
        awaitToast("删除消息成功");
        // Deleting hides the message list and adds me to hiddenFor, the set of users the message
        // is hidden from.
        assertEquals(View.GONE, chat.findViewById(R.id.messagesList).getVisibility());
        assertTrue(hello.hiddenFor.contains(me.uid));
    }

    @Test
    public void agreesToAPhotoRequestAndWithdrawsItFromTheOptions() {
        User me = addUser(1, "阿杰"), her = addUser(2, "小雪");
        BackendServer.Msg ask = addMessage(her, me, 1, "申请查看您的私密照片", OLD);
        signIn(me.mobile);
        DefaultMessagesActivity chat = openChat(her);
        RecyclerView list = awaitRows(chat, 1);
        View request = row(list, 0);
        assertEquals("小雪申请查看你的私密照片", ((TextView) request.findViewById(R.id.applyUserName)).getText().toString());

        // Agreeing grants her access in privateGranted and sets the request's opStatus to 1.
        request.findViewById(R.id.agree).performClick();
        awaitToast("已同意");
        assertTrue(me.privateGranted.containsKey(her.uid));
        assertEquals(1, ask.opStatus);

        option(chat, "不让Ta看私照");
        awaitToast("已拒绝");
        assertFalse(me.privateGranted.containsKey(her.uid));
    }

    @Test
    public void reportsBlocksAndUnblocksFromTheChat() {
        User me = addUser(1, "阿亮"), her = addUser(2, "小红");
        addMessage(her, me, 0, "你好", OLD);
        signIn(me.mobile);
        DefaultMessagesActivity chat = openChat(her);

        option(chat, "举报");
        // The report screen receives her uid as a string extra.
        assertEquals(String.valueOf(her.uid), awaitStarted(chat, ReportActivity.class).getStringExtra("uid"));

        option(chat, "屏蔽");
        assertEquals("你确定屏蔽Ta吗", confirm());
        awaitToast("屏蔽成功");
        // Blocking returns to MainActivity with chat_to_main set and finishes the chat.
        assertTrue(awaitStarted(chat, MainActivity.class).getBooleanExtra("chat_to_main", false));
        assertTrue(chat.isFinishing());
        assertTrue(me.blocked.containsKey(her.uid));

        // Reopening a chat with a blocked user shows rb_screen; tapping it unblocks her and hides
        // the button again.
        DefaultMessagesActivity again = openChat(her);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rb_screen).getVisibility());
        click(again, R.id.rb_screen);
        awaitToast("取消屏蔽成功");
        assertEquals(View.GONE, again.findViewById(R.id.rb_screen).getVisibility());
        assertFalse(me.blocked.containsKey(her.uid));
    }
}
