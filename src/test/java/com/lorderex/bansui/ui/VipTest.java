/*
 * Checks the VIP product screen, the messaging-limit prompt and the invite code list and share
 * popup against the shared SERVER. Tests sign in seeded phone users, build a screen, then compare
 * its views with what SERVER holds in its orders, users and invite codes. The row helper lays a
 * list out at a fixed size so rows can be fetched by position. The invite tests add a code to
 * SERVER and, like the share address, put everything back in finally blocks, since SERVER outlives
 * each test; startConfig reruns the splash so a changed share address is saved again.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.invitecode.GetInviteCodeFragment;
import com.lorderex.bansui.ui.main.money.MoneyVipActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.main.money.bean.MoneyProducts;
import com.lorderex.bansui.ui.main.personal.frag.MyInfoFragment;
import com.lorderex.bansui.ui.splash.SplashActivity;
import com.lorderex.bansui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.User;

public class VipTest extends AppTest {

    /**
     * The toast each payment channel click is expected to show, with the order left unpaid.
     */
    private static final String UNPAID = "支付服务暂不可用，订单未支付";

    /** Runs the main looper until every request has been answered and its callback has run. */
    /** Lays the list out and returns the row view at this position. */
    private static View row(final RecyclerView list, int position) {
        // Waits until the adapter holds more than the wanted position.
        await(() -> list.getAdapter().getItemCount() > position);
        // A fixed 1080 wide, up to 1920 tall measure and layout makes the rows exist, so
        // findViewByPosition can return them; a row laid out past that height would come back
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Keeps the last matching order in the map's iteration order, and returns null when the user
     * has none.
     */
    private static BackendServer.Order lastOrder(int uid) {
        BackendServer.Order last = null;
        for (BackendServer.Order o : SERVER.orders.values()) if (o.uid == uid) last = o;
        return last;
    }

    @Test
    public void buyingVipListsProductsAndTheBillingStandInLeavesTheUserUnpaid() {
        User me = SERVER.userByPhone("13800000001");
        signIn(me.mobile);
        MemberVipActivity vip = Robolectric.buildActivity(MemberVipActivity.class).setup().get();
        RecyclerView list = vip.findViewById(R.id.rv_list);
        // Three products are listed; the third is the twelve-month one at 698.
        View third = row(list, 2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("十二个月会员", ((TextView) third.findViewById(R.id.vip_name_tv)).getText().toString());
        assertEquals("￥698", ((TextView) third.findViewById(R.id.vip_price_tv)).getText().toString());
        // The product list is also cached in preferences under pay_product_data.
        assertEquals(3, ((MoneyProducts) SPUtils.getInstance(vip).getObjectPreferences("pay_product_data")).getData().size());
        // The first row starts selected, and clicking the third moves the selection to it.
        assertTrue(row(list, 0).findViewById(R.id.select_status_iv).isSelected());

        third.performClick();
        assertTrue(row(list, 2).findViewById(R.id.select_status_iv).isSelected());
        assertFalse(row(list, 0).findViewById(R.id.select_status_iv).isSelected());
        // Each pair is a channel name and its button id as text, parsed back to click it.
        for (String[] channel : new String[][]{{"alipay", "" + R.id.rl_zhifubao}, {"wx", "" + R.id.rl_weixin}}) {
            ShadowToast.reset();
            click(vip, Integer.parseInt(channel[1]));
            awaitToast(UNPAID);
            BackendServer.Order order = lastOrder(me.uid);
            assertEquals(channel[0], order.channel);
            // The order carries the selected product's id, 3 for the third row.
            assertEquals(3, order.productId);
            assertFalse(order.paid);
        }
        assertTrue(vip.findViewById(R.id.content_layout).isShown());
        // No payment screen is started and the content stays shown.
        assertNull(shadowOf(vip).getNextStartedActivity());

        // Leaving the screen must not show the details dialog, and the user's VIP level stays 0.
        vip.onBackPressed();
        awaitAnswers();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(R.id.dialog_look_details_btn) != null);
        }
        assertEquals(0, me.vipLevel);
    }

    @Test
    public void sendingLimitPromptTipsByGenderAndLeadsToVipOrMyProfile() {
        // The two seeded phones get different tip texts on the same prompt.
        signIn("13800000002");
        assertEquals("完善资料可免费发送消息", text(Robolectric.buildActivity(MoneyVipActivity.class).setup().get(), R.id.prompt_tips));

        signIn("13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MoneyVipActivity prompt = Robolectric.buildActivity(MoneyVipActivity.class).setup().get();
        assertEquals("完善资料可免费发送10条消息", text(prompt, R.id.prompt_tips));
        click(prompt, R.id.improve_user_data);
        Intent back = awaitStarted(prompt, MainActivity.class);
        // Opening my profile leaves the prompt open.
        assertFalse(prompt.isFinishing());
        // the flag reaches onNewIntent of the MainActivity below, which the chat was opened from
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        main.newIntent(back);
        assertTrue(main.get().findFragment(MyInfoFragment.class).isVisible());

        // Upgrading opens the member VIP screen and finishes the prompt.
        click(prompt, R.id.rb_upgrade_vip);
        awaitStarted(prompt, MemberVipActivity.class);
        assertTrue(prompt.isFinishing());
    }

    /** Stores the server's start config as the splash does. */
    private static void startConfig() {
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        // Clearing the stored config first makes the wait below end only on a fresh save.
        sp.setObjectPreferences("android_start_config", null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> sp.getObjectPreferences("android_start_config") != null);
    }

    /** Opens my invite codes from the side menu, and the share popup of the first row. */
    private static View invitePopup(MainActivity main) {
        click(main, R.id.invite_code);
        assertEquals("邀请码", text(main, R.id.tv_title));
        GetInviteCodeFragment codes = main.findFragment(GetInviteCodeFragment.class);
        View first = row((RecyclerView) codes.getView().findViewById(R.id.rcl_list), 0);
        assertEquals("VIPT01", ((TextView) first.findViewById(R.id.tv_invite_num)).getText().toString());
        assertEquals("2099-12-31", ((TextView) first.findViewById(R.id.tv_invite_time)).getText().toString());
        first.performClick();
        // The share popup is the latest popup window shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * The fixed code and end date match what invitePopup checks on the first row.
     */
    private static BackendServer.InviteCode addCode(User owner) {
        BackendServer.InviteCode code = new BackendServer.InviteCode();
        code.code = "VIPT01";
        code.endTime = "2099-12-31";
        code.owner = owner.uid;
        SERVER.inviteCodes.put(code.code, code);
        return code;
    }

    @Test
    public void myInviteCodesAreListedAndTheirLinkShared() {
        User me = SERVER.userByPhone("13800000007");
        BackendServer.InviteCode code = addCode(me);
        try {
            signIn(me.mobile);
            startConfig();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            invitePopup(main).findViewById(R.id.ll_weixin).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The shared text is a title line, then the server's invite page with the code as its
            // query.
            assertEquals("伴随相约\n" + SERVER.baseUrl() + "pages/invite.html?invitation_code=VIPT01", send.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            SERVER.inviteCodes.remove(code.code);
        }
    }

    @Test
    public void inviteCodeCopiesAndNeedsAShareAddress() {
        User me = SERVER.userByPhone("13800000007");
        BackendServer.InviteCode code = addCode(me);
        String shareUrl = SERVER.shareUrl;
        try {
            signIn(me.mobile);
            startConfig();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            invitePopup(main).findViewById(R.id.ll_copy).performClick();
            assertEquals("复制文本成功", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("VIPT01", clipboard.getText().toString());

            // With an empty share address saved again, sharing shows a toast and starts no
            // activity.
            SERVER.shareUrl = "";
            startConfig();
            View popup = invitePopup(main);
            popup.findViewById(R.id.ll_weixin).performClick();
            assertEquals("没有分享地址", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            SERVER.shareUrl = shareUrl;
            SERVER.inviteCodes.remove(code.code);
        }
    }
}
