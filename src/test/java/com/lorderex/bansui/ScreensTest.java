/*
 * Drives the app's screens under Robolectric. Each activity is built from the intent its caller
 * fired: open captures that intent with awaitStarted, and start builds it and runs setup. Each
 * screen is then checked for a title, a key view, a loaded WebView URL, or a RecyclerView that
 * gets rows from the shared static SERVER. The tests signed in as 13800000001 open chats, system
 * messages and profiles. mainMenuScreens and profileAndSettingsScreens take a snapshot before
 * doing so and run it in finally, because those actions change read flags and visitor maps that
 * later tests also see.
 */
package com.lorderex.bansui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.forget.*;
import com.lorderex.bansui.ui.login.LoginActivity;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.connection.ConnectionFragment;
import com.lorderex.bansui.ui.main.contact.frag.PagerChildFragment;
import com.lorderex.bansui.ui.main.home.*;
import com.lorderex.bansui.ui.main.invitecode.GetInviteCodeFragment;
import com.lorderex.bansui.ui.main.money.MoneyVipActivity;
import com.lorderex.bansui.ui.main.money.activity.*;
import com.lorderex.bansui.ui.main.mylook.MyLookFragment;
import com.lorderex.bansui.ui.main.myset.PersonSetFragment;
import com.lorderex.bansui.ui.main.myset.activity.*;
import com.lorderex.bansui.ui.main.newguide.NewGuideFragment;
import com.lorderex.bansui.ui.main.personal.activity.*;
import com.lorderex.bansui.ui.main.personal.frag.MyInfoFragment;
import com.lorderex.bansui.ui.main.savesearch.AlreadySaveSearchFragment;
import com.lorderex.bansui.ui.main.savesearch.view.SaveSearchResultActivity;
import com.lorderex.bansui.ui.message.activity.*;
import com.lorderex.bansui.ui.message.frag.MessageBoxFragment;
import com.lorderex.bansui.ui.pattern.*;
import com.lorderex.bansui.ui.register.*;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.ui.splash.SplashActivity;
import com.lorderex.bansui.utils.SPUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;
import server.User;

/** Each screen opens from the intent its caller builds, binds its layout and shows its first data. */
public class ScreensTest extends AppTest {

    /**
     * Walks the screens reachable before sign-in: splash, login, registration by sex, the
     * agreement and privacy pages, password recovery and the woman registration screen.
     */
    @Test
    public void screensBeforeLogin() {
        Activity splash = start(in(SplashActivity.class));
        // Waits first for the launcher config to be stored under android_start_config, then for
        // the count-down view to show.
        await(() -> SPUtils.getInstance(app()).getObjectPreferences("android_start_config") != null);
        await(() -> splash.findViewById(R.id.count_progress_view).isShown());

        Activity login = start(in(LoginActivity.class));
        assertTrue(login.findViewById(R.id.bt_login).isShown());
        click(login, R.id.rb_register);
        // open rebuilds the activity from the intent the login screen fired on the tap, so the
        // click has to come before it.
        Activity register = open(login, RegisterActivity.class);
        assertEquals(app().getString(R.string.regist_title), text(register, R.id.tv_title));
        click(register, R.id.rb_man);
        Activity sex = open(register, RegisterSexActivity.class);
        assertEquals(app().getString(R.string.regist_as_man_success), text(sex, R.id.tv_head_title));
        click(sex, R.id.rb_women);
        Activity result = open(sex, RegisterSexResultActivity.class);
        await(() -> result.findViewById(R.id.edit_invite).isShown());
        TextView agree = (TextView) result.findViewById(R.id.tv_agree);
        // The agreement text carries clickable spans; the first is tapped as the user agreement
        // and the last as the privacy policy, through onClick since nothing here routes a touch to
        // a span.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[0].onClick(agree);
        Activity agreement = open(result, AgreeActivity.class);
        assertEquals("用户协议", text(agreement, R.id.header_title));
        // The WebView must have loaded exactly the URL the caller passed in the user_agree extra.
        assertEquals(agreement.getIntent().getStringExtra("user_agree"), url(agreement.findViewById(R.id.wv_vip)));
        links[links.length - 1].onClick(agree);
        assertEquals("隐私政策", text(open(result, PrivacyUrlActivity.class), R.id.header_title));
        // The login activity stays alive while the others open, so clicking it again fires a fresh
        // intent for open to find.
        click(login, R.id.tv_forget);
        assertEquals(app().getString(R.string.forget), text(open(login, ForgetPassWordActivity.class), R.id.tv_title));
        // No caller opens this screen here, so it is started directly and only checked to show its
        // root layout.
        assertTrue(layout(start(in(RegisterWoManActivity.class))).isShown());
    }

    /** Screens nothing opens, and those opened by a lock, a chat limit or a payment the server answers. */
    @Test
    public void screensOpenedWithoutACallerAfterLogin() {
        signIn("13800000001");
        // With is_from_login_to_pattern set, the pattern screen must show its for_get view.
        assertTrue(start(in(PatternActivity.class).putExtra("is_from_login_to_pattern", true)).findViewById(R.id.for_get).isShown());
        assertTrue(start(in(ChangePatternActivity.class)).findViewById(R.id.change_guide).isShown());
        assertEquals("完善资料可免费发送10条消息", text(start(in(MoneyVipActivity.class)), R.id.prompt_tips));
        // PayActivity titles itself with pay_channel_name and loads pay_url; the server's base URL
        // serves as a page it can load.
        Activity pay = start(in(PayActivity.class).putExtra("pay_url", SERVER.baseUrl()).putExtra("pay_channel_name", "微信支付"));
        assertEquals("微信支付", text(pay, R.id.header_title));
        assertEquals(SERVER.baseUrl(), url(pay.findViewById(R.id.wv_vip)));
        // Both payment pages take their URL from the same zhifubao extra.
        for (Class<?> c : new Class<?>[]{ZhiFuBaoActivity.class, WeiXinActivity.class}) {
            Activity web = start(in(c).putExtra("zhifubao", SERVER.baseUrl()));
            assertEquals(SERVER.baseUrl(), url(web.findViewById(R.id.wv_vip)));
        }
        assertTrue(layout(start(in(HomeMessageActivity.class))).isShown());
        assertTrue(start(in(OtherDetailActivity.class)).findViewById(R.id.pull_zoom_scroll_view).isShown());
    }

    /**
     * Follows the main menu items to their fragments and activities. A saved search and an invite
     * code are first put on the server, so those two lists have a row to show and tap.
     */
    @Test
    public void mainMenuScreens() {
        User me = login();
        // The snapshot is taken before anything opens, so restore puts back the read and visitor
        // state from before this test.
        Runnable restore = snapshot();
        User.Search saved = new User.Search();
        // The post-increment gives this search the current id and advances the counter, so a later
        // search gets a new id.
        saved.id = SERVER.nextSearchId++;
        saved.name = "北京";
        me.savedSearches.add(saved);
        BackendServer.InviteCode code = new BackendServer.InviteCode();
        code.code = "SCRN01";
        code.endTime = "2099-12-31";
        code.owner = me.uid;
        // The code is keyed by its own text, which is also the key finally uses to remove it.
        SERVER.inviteCodes.put(code.code, code);
        try {
            // The cast gives access to findFragment, which fetches the fragment each menu item
            // shows.
            MainActivity main = (MainActivity) start(in(MainActivity.class));
            // The header shows the nickname only once the profile has loaded, so this waits rather
            // than asserting at once.
            await(() -> "测试先生".equals(text(main, R.id.tv_user)));
            assertTrue(main.findFragment(HomeFragment.class).isVisible());
            list(tab(main.findFragment(HomeFragment.class), 0), R.id.recy);

            click(main, R.id.message_box);
            MessageBoxFragment box = main.findFragment(MessageBoxFragment.class);
            assertEquals("消息盒子", text(main, R.id.tv_title));
            boundRow(list(tab(box, 0), R.id.rv_list), 0).performClick();
            RecyclerView messages = (RecyclerView) open(main, DefaultMessagesActivity.class).findViewById(R.id.messagesList);
            await(() -> messages.getAdapter().getItemCount() > 0);
            ((ViewGroup) box.getView().findViewById(R.id.ll_tab_bar)).getChildAt(3).performClick();
            boundRow(list(tab(box, 3), R.id.rv_list), 0).performClick();
            Activity system = open(main, SystemMsgActivity.class);
            assertEquals("欢迎加入", text(system, R.id.tv_title));
            // The title is asserted at once, but the content only by waiting, since it can fill in
            // later.
            await(() -> !text(system, R.id.tv_content).isEmpty());

            click(main, R.id.near_visit);
            assertEquals("最近来访", text(main, R.id.tv_title));
            list(main.findFragment(PagerChildFragment.class), R.id.recy);
            click(main, R.id.personal_setting);
            list(tab(main.findFragment(MyLookFragment.class), 0), R.id.recy);

            click(main, R.id.alread_save_search);
            // Row 0 is the search added above; its result screen is titled with the search name
            // and hosts its own HomeFragment, whose first tab must fill.
            boundRow(list(main.findFragment(AlreadySaveSearchFragment.class), R.id.rv_list), 0).performClick();
            SaveSearchResultActivity results = (SaveSearchResultActivity) open(main, SaveSearchResultActivity.class);
            assertEquals("北京", text(results, R.id.tv_title));
            list(tab(results.findFragment(HomeFragment.class), 0), R.id.recy);

            click(main, R.id.invite_code);
            list(main.findFragment(GetInviteCodeFragment.class), R.id.rcl_list);
            click(main, R.id.new_guide);
            View guide = main.findFragment(NewGuideFragment.class).getView().findViewById(R.id.wv_vip);
            // The guide and service pages are web views inside fragments; each wait needs both a
            // loaded URL and visibility, since the switch and the load can finish at different
            // times.
            await(() -> url(guide) != null && guide.isShown());
            click(main, R.id.connection_custom_service);
            View service = main.findFragment(ConnectionFragment.class).getView().findViewById(R.id.wv_vip);
            await(() -> url(service) != null && service.isShown());
            click(main, R.id.retroaction_tv);
            assertEquals("反馈", text(open(main, RetroactionActivity.class), R.id.header_title));

            click(main, R.id.main_page);
            click(main, R.id.search_btn);
            assertTrue(open(main, AdvanceSearchActivity.class).findViewById(R.id.tv_search_btn).isShown());
            click(main, R.id.vip_upgrade);
            Activity vip = open(main, MemberVipActivity.class);
            // The VIP screen must list rows from the server; list waits for them.
            list(vip, R.id.rv_list);
        } finally {
            // Runs even when an assertion fails: it removes the added search and code and restores
            // read and visitor state, so later tests see the server as before.
            me.savedSearches.remove(saved);
            SERVER.inviteCodes.remove(code.code);
            restore.run();
        }
    }

    /**
     * Opens another user's profile from the first home row, with its data, report, photo and chat
     * screens; then the user's own profile, photo cropping and data; then each settings row and
     * the gesture switch.
     */
    @Test
    public void profileAndSettingsScreens() {
        login();
        Runnable restore = snapshot();
        try {
            MainActivity main = (MainActivity) start(in(MainActivity.class));
            boundRow(list(tab(main.findFragment(HomeFragment.class), 0), R.id.recy), 0).performClick();
            Activity other = open(main, OtherHomeActivity.class);
            // The header takes the name from the user_name extra at once, while other_user_name
            // waits for the profile fetch.
            String name = other.getIntent().getStringExtra("user_name");
            assertEquals(name, text(other, R.id.header_title));
            await(() -> name.equals(text(other, R.id.other_user_name)));
            click(other, R.id.check_other_data_btn);
            Activity data = open(other, OtherDataActivity.class);
            await(() -> name.equals(text(data, R.id.nick_name_tv)));
            click(data, R.id.report_layout);
            assertEquals("举报", text(open(data, ReportActivity.class), R.id.header_title));
            boundRow(photos((ListView) other.findViewById(R.id.other_sub_list_view)), 0).performClick();
            // Row 0 of the first photo group opens the photo viewer, which is titled with the same
            // profile name.
            assertEquals(name, text(open(other, OtherPhotoActivity.class), R.id.header_title));
            click(other, R.id.chat_btn);
            RecyclerView messages = (RecyclerView) open(other, DefaultMessagesActivity.class).findViewById(R.id.messagesList);
            await(() -> messages.getAdapter().getItemCount() > 0);

            click(main, R.id.civ_header);
            View info = main.findFragment(MyInfoFragment.class).getView();
            await(() -> "测试先生".equals(((TextView) info.findViewById(R.id.my_user_name)).getText().toString()));
            boundRow(photos((ListView) info.findViewById(R.id.sub_list_view)), 0).performClick();
            Activity myPhoto = open(main, MyPhotoActivity.class);
            click(myPhoto, R.id.set_avatar_btn);
            // The avatar button asks for confirmation in a dialog; confirming starts the crop
            // screen checked next.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
            Activity crop = open(myPhoto, UCropActivity.class);
            assertTrue(crop.findViewById(com.yalantis.ucrop.R.id.ucrop).isShown());
            // info is the MyInfoFragment view captured earlier, and it is still used after the
            // photo and crop activities have opened.
            info.findViewById(R.id.my_data_btn).performClick();
            Activity myData = open(main, MyDataActivity.class);
            await(() -> "测试先生".equals(text(myData, R.id.nick_name_tv)));

            click(main, R.id.ll_person_set);
            assertEquals("个人设置", text(main, R.id.tv_title));
            View settings = main.findFragment(PersonSetFragment.class).getView();
            // Each row lists the settings row id, the activity it opens, that screen's expected
            // header, and a view that must show once the screen has loaded.
            Object[][] rows = {{R.id.rl_change, ChangePassWordActivity.class, "更改密码", R.id.rb_submit},
                    {R.id.rl_screen, ScreenRosterActivity.class, "屏蔽名单", R.id.rl_null},
                    {R.id.rl_ppl_authority, PplAuthorityActivity.class, "私照权限", R.id.rl_null},
                    {R.id.rl_disable_account, DisableAccountActivity.class, "停用账户", R.id.bt_report},
                    {R.id.rl_about_us, AboutUsActivity.class, "关于我们", R.id.newest_version}};
            for (Object[] row : rows) {
                // the rows share a listener that ignores a second tap within a second
                settle();
                settings.findViewById((Integer) row[0]).performClick();
                Activity screen = open(main, (Class<?>) row[1]);
                assertEquals(row[2], text(screen, R.id.header_title));
                // A second settle lets the opened screen's delayed load start before the wait on
                // its view.
                settle();
                View shown = screen.findViewById((Integer) row[3]);
                // A non-text view such as rl_null only has to show; a text view such as
                // newest_version must also have non-empty text, because empty text means it has
                // not loaded yet.
                await(() -> shown.isShown() && !(shown instanceof TextView && text(screen, shown.getId()).isEmpty()));
            }
            settings.findViewById(R.id.sv_open_gesture).performClick();
            // Turning the gesture switch on asks for confirmation, and confirming opens the
            // create-pattern screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
            assertEquals("创建手势", text(open(main, SetPatternActivity.class), R.id.operate_title));
        } finally {
            restore.run();
        }
    }

    /**
     * Signs in the fixed test account, grants fine location, and returns that user's server record
     * so a test can add data to it.
     */
    private static User login() {
        signIn("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return SERVER.userByPhone("13800000001");
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent in(Class<?> activity) {
        return new Intent(app(), activity);
    }

    /** Lets a second pass: lists start loading half a second after their (posted) pull-to-refresh. */
    private static void settle() {
        // idleFor moves the paused main looper's clock forward a full second, past the half-second
        // delay, and runs everything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an error instead of surfacing a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity of this class the other one has just opened. */
    private static Activity open(Activity from, Class<?> target) {
        // Robolectric does not launch a started activity itself, so the intent that from fired for
        // target is captured and then built by start.
        return start(awaitStarted(from, target));
    }

    private static String url(View webView) {
        // getLastLoadedUrl stays null until the view loads something, which the url(...) != null
        // waits rely on.
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    private static View layout(Activity activity) {
        // Child 0 of android.R.id.content is the root of the layout that the activity set as its
        // content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page of a tab screen, once it is added. */
    private static Fragment tab(Fragment tabs, int position) {
        await(() -> tabs.getChildFragmentManager().findFragmentByTag("tab_" + position) != null);
        // Tab pages are found by the tag tab_ plus the position in the child fragment manager; the
        // tag is looked up again to return the page.
        return tabs.getChildFragmentManager().findFragmentByTag("tab_" + position);
    }

    /** Waits until the list of this id has rows, and returns it. */
    private static RecyclerView list(Object owner, int id) {
        // The owner must be an activity or a fragment whose view already exists; any other type
        // fails the cast.
        RecyclerView list = (RecyclerView) (owner instanceof Activity ? ((Activity) owner).findViewById(id)
                : ((Fragment) owner).getView().findViewById(id));
        // settle runs before the wait so that a list whose load is posted with a delay has started
        // loading.
        settle();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The photos of the first group of a profile. */
    private static RecyclerView photos(ListView groups) {
        await(() -> groups.getAdapter().getCount() > 0);
        // The group row is inflated through the adapter with no recycled view, and only group 0 is
        // read.
        return (RecyclerView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.photo_recycler_view);
    }

    /** Opened chats, system messages and profiles are marked read or visited on the shared server: put that back. */
    private static Runnable snapshot() {
        Map<Object, Boolean> read = new HashMap<>();
        // Read flags of both message kinds share one map keyed by the message objects, and each
        // visitor map is copied because it will change in place.
        for (BackendServer.Msg m : SERVER.messages) read.put(m, m.read);
        for (BackendServer.SysMsg m : SERVER.systemMessages) read.put(m, m.read);
        Map<User, Map<Integer, Long>> visitors = new HashMap<>();
        for (User u : SERVER.users.values()) visitors.put(u, new HashMap<>(u.visitors));
        // Restore writes back into the same objects. Messages and users added after the snapshot
        // are left alone, and each visitor map is cleared before refilling, so visits added in the
        // meantime are dropped too.
        return () -> {
            read.forEach((m, r) -> {
                if (m instanceof BackendServer.Msg) ((BackendServer.Msg) m).read = r;
                else ((BackendServer.SysMsg) m).read = r;
            });
            visitors.forEach((u, v) -> {
                u.visitors.clear();
                u.visitors.putAll(v);
            });
        };
    }
}
