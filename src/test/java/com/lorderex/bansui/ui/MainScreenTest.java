package com.lorderex.bansui.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.connection.ConnectionFragment;
import com.lorderex.bansui.ui.main.contact.frag.PagerChildFragment;
import com.lorderex.bansui.ui.main.home.HomeFragment;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.main.mylook.MyLookFragment;
import com.lorderex.bansui.ui.main.myset.PersonSetFragment;
import com.lorderex.bansui.ui.main.myset.activity.AboutUsActivity;
import com.lorderex.bansui.ui.main.newguide.NewGuideFragment;
import com.lorderex.bansui.ui.main.personal.frag.MyInfoFragment;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.utils.SPUtils;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.User;

/** Jobs 9-13 and 36: main screen, update check, home lists, follow, follows and visitors, web pages. */
public class MainScreenTest extends AppTest {

    /** Lets the lists' half-second refresh and load-more delays pass. */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until every request has been answered and its callback has run. */
    private static void answered() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants location and stores the position LocationService would, or none when lat is null. */
    private static void locate(String lat, String lng, String city) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.putValue("latitude", lat);
        sp.putValue("longitude", lng);
        sp.putValue("province", city);
        sp.putValue("city", city);
    }

    private static MainActivity main(User me) {
        signIn(me.mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the side menu with the title bar's button and taps this entry. */
    private static void menu(MainActivity main, int entry) {
        click(main, R.id.ib_back);
        click(main, entry);
        pass(100);
    }

    /** The page of a tab screen after tapping its tab. */
    private static View tab(Fragment tabs, int position) {
        ((ViewGroup) tabs.getView().findViewById(R.id.ll_tab_bar)).getChildAt(position).performClick();
        pass(100);
        await(() -> tabs.getChildFragmentManager().findFragmentByTag("tab_" + position) != null);
        return tabs.getChildFragmentManager().findFragmentByTag("tab_" + position).getView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recy);
    }

    /** Binds the row at this position as the list would. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> names(View page) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list(page).getAdapter().getItemCount(); i++)
            r.add(((TextView) row(list(page), i).findViewById(R.id.tv_name)).getText().toString());
        return r;
    }

    private static List<String> awaitNames(View page, String... expected) {
        await(() -> names(page).equals(Arrays.asList(expected)));
        return names(page);
    }

    /** A finger dragging the page's list from one height to another. */
    private static void drag(View page, float fromY, float toY) {
        View layout = page.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
    }

    /** Scrolls the page's list to its end and pulls up. */
    private static void loadMore(View page) {
        list(page).scrollToPosition(list(page).getAdapter().getItemCount() - 1);
        pass(100);
        drag(page, 400, 100);
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Takes fresh users out of the server again, with every follow and visit of theirs. */
    private static void drop(User... fresh) {
        synchronized (SERVER) {
            for (User u : fresh) {
                SERVER.users.remove(u.uid);
                SERVER.tokens.values().removeIf(uid -> uid == u.uid);
                for (User o : SERVER.users.values()) {
                    o.follows.remove(u.uid);
                    o.visitors.remove(u.uid);
                }
            }
        }
    }

    private static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void menuShowsMeTheDataHintLeadsToVipOrMyProfileAndBackTwiceExits() {
        MainActivity main = main(SERVER.users.get(1));
        await(() -> "测试先生".equals(text(main, R.id.tv_user)) && main.findViewById(R.id.data_hint_msg_tv).isShown());
        assertEquals("升级会员，畅享无限聊天", text(main, R.id.data_hint_msg_tv));
        click(main, R.id.data_hint_msg_tv);
        awaitStarted(main, MemberVipActivity.class);

        User fresh = addUser(2, "新来的");
        try {
            MainActivity mine = main(fresh);
            await(() -> mine.findViewById(R.id.data_hint_msg_tv).isShown());
            assertTrue(text(mine, R.id.data_hint_msg_tv).startsWith("完善资料"));
            click(mine, R.id.data_hint_msg_tv);
            pass(100);
            assertFalse(mine.findFragment(MyInfoFragment.class).isHidden());
            assertEquals("新来的", text(mine, R.id.tv_title));

            back(mine);
            pass(100);
            assertFalse(mine.findFragment(HomeFragment.class).isHidden());
            back(mine);
            assertEquals("再按一次退出伴随", ShadowToast.getTextOfLatestToast());
            assertFalse(mine.isFinishing());
            SecurityManager noExit = new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            };
            System.setSecurityManager(noExit);
            try {
                back(mine);
                fail("the second back press should end the app");
            } catch (SecurityException expected) {
                assertTrue(mine.isFinishing());
            } finally {
                System.setSecurityManager(null);
            }
        } finally {
            drop(fresh);
        }
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndDownloadsThePackage() throws Exception {
        SERVER.latestVersionCode = 2;
        SERVER.latestVersionName = "2.0.0";
        SERVER.latestVersionType = "1";
        try {
            MainActivity main = main(SERVER.users.get(1));
            await(() -> updateDialog() != null);
            Dialog update = updateDialog();
            assertEquals("最新版本:2.0.0", ((TextView) update.findViewById(R.id.new_version_text)).getText().toString());
            assertEquals(View.GONE, update.findViewById(R.id.update_close_btn).getVisibility());
            update.findViewById(R.id.update_version_btn).performClick();
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue(update.isShowing());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(SERVER.files.get("update/app-latest.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

            AboutUsActivity about = about(main);
            await(() -> "最新版本:V-2.0.0".equals(text(about, R.id.newest_version)));
            click(about, R.id.update_btn);
            assertEquals("已经开始下载", ShadowToast.getTextOfLatestToast());
        } finally {
            SERVER.latestVersionCode = 1;
            SERVER.latestVersionName = "1.0.0";
            SERVER.latestVersionType = "0";
        }
    }

    @Test
    public void theNewestVersionShowsNoDialogAndAboutSaysSo() {
        MainActivity main = main(SERVER.users.get(1));
        AboutUsActivity about = about(main);
        await(() -> "最新版本:V-1.0".equals(text(about, R.id.newest_version)));
        click(about, R.id.update_btn);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(null, updateDialog());
    }

    private static Dialog updateDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.update_version_btn) != null)
                .findFirst().orElse(null);
    }

    /** About us, as the settings screen opens it. */
    private static AboutUsActivity about(MainActivity main) {
        menu(main, R.id.ll_person_set);
        main.findFragment(PersonSetFragment.class).getView().findViewById(R.id.rl_about_us).performClick();
        return Robolectric.buildActivity(AboutUsActivity.class, awaitStarted(main, AboutUsActivity.class)).setup().get();
    }

    @Test
    public void homeListsNearbyByDistanceOnlineAndNewestAndARowOpensItsHome() {
        User me = SERVER.users.get(1), her = SERVER.users.get(2);
        User.Search search = me.search;
        Double lat = her.lat, lng = her.lng;
        // an age condition keeps out the fresh users (no age) other tests leave on the server
        me.search = new User.Search();
        me.search.v.put("age", 18);
        locate("23.1291", "113.2644", "广州市");
        try {
            MainActivity main = main(me);
            HomeFragment home = main.findFragment(HomeFragment.class);
            View nearby = tab(home, 0);
            awaitNames(nearby, "晴天", "Lily", "安然", "小雨");
            View online = tab(home, 1);
            await(() -> list(online).getAdapter().getItemCount() == 3);
            assertEquals(new HashSet<>(Arrays.asList("小雨", "Lily", "安然")), new HashSet<>(names(online)));
            awaitNames(tab(home, 2), "Lily", "安然", "小雨", "晴天");

            her.lat = 23.1291;
            her.lng = 113.2644;
            tab(home, 0);
            drag(nearby, 100, 500);
            pass(600);
            awaitNames(nearby, "小雨", "晴天", "Lily", "安然");

            row(list(nearby), 1).findViewById(R.id.item_layout).performClick();
            Intent open = awaitStarted(main, OtherHomeActivity.class);
            assertEquals("4", open.getStringExtra("user_uid"));
            assertEquals("晴天", open.getStringExtra("user_name"));
        } finally {
            me.search = search;
            her.lat = lat;
            her.lng = lng;
        }
    }

    @Test
    public void listsPageByTenUntilAnEmptyPageEndsThem() {
        User me = addUser(1, "翻页的人");
        me.search.sk = "翻页";
        List<User> fresh = new ArrayList<>(Arrays.asList(me));
        for (int i = 1; i <= 12; i++) {
            fresh.add(addUser(2, "翻页" + i));
            fresh.get(i).regTime += i;
        }
        try {
            View newest = tab(main(me).findFragment(HomeFragment.class), 2);
            RecyclerView list = list(newest);
            await(() -> list.getAdapter().getItemCount() == 10);
            assertEquals("翻页12", names(newest).get(0));
            loadMore(newest);
            pass(600);
            await(() -> list.getAdapter().getItemCount() == 12);
            assertEquals("翻页1", names(newest).get(11));
            loadMore(newest);
            pass(600);
            answered();
            loadMore(newest);
            ViewGroup layout = newest.findViewById(R.id.refresh_layout);
            assertEquals("没有更多了", ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());
            pass(600);
            assertEquals(12, list.getAdapter().getItemCount());
        } finally {
            drop(fresh.toArray(new User[0]));
        }
    }

    @Test
    public void emptyListsShowTheirEmptyViews() {
        User me = addUser(1, "找不到的人");
        me.search.sk = "没有这个人";
        try {
            MainActivity main = main(me);
            View online = tab(main.findFragment(HomeFragment.class), 1);
            await(() -> online.findViewById(R.id.no_data_layout).isShown());
            assertFalse(list(online).isShown());
            online.findViewById(R.id.jump_to_search).performClick();
            awaitStarted(main, AdvanceSearchActivity.class);

            menu(main, R.id.personal_setting);
            View mine = tab(main.findFragment(MyLookFragment.class), 0);
            await(() -> mine.findViewById(R.id.empty_content).isShown());
        } finally {
            drop(me);
        }
    }

    @Test
    public void nearbyWithoutALocationShowsTheNoLocationViewAndAsksForIt() {
        User me = addUser(1, "没定位的人");
        try {
            MainActivity main = main(me);
            View nearby = tab(main.findFragment(HomeFragment.class), 0);
            await(() -> nearby.findViewById(R.id.no_location_layout).isShown());
            nearby.findViewById(R.id.refresh_data_btn).performClick();
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
        } finally {
            drop(me);
        }

        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putValue("latitude", "39.9");
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putValue("longitude", "116.4");
        MainActivity main = main(SERVER.users.get(1));
        View nearby = tab(main.findFragment(HomeFragment.class), 0);
        await(() -> nearby.findViewById(R.id.no_location_layout).isShown());
        assertFalse(list(nearby).isShown());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("附近的人需要定位权限哦", ((TextView) ask.findViewById(R.id.confirm_content_tv)).getText().toString());
    }

    @Test
    public void followThenUnfollowFromTheHeartsAndMyFollowsList() {
        User her = addUser(2, "新心动");
        User me = SERVER.users.get(1);
        try {
            MainActivity main = main(me);
            View newest = tab(main.findFragment(HomeFragment.class), 2);
            await(() -> list(newest).getChildCount() > 0 && names(newest).get(0).equals("新心动"));
            View heart = list(newest).getChildAt(0).findViewById(R.id.iv_like);
            assertFalse(heart.isSelected());
            heart.performClick();
            await(heart::isSelected);
            assertTrue(me.follows.containsKey(her.uid));

            menu(main, R.id.personal_setting);
            View mine = tab(main.findFragment(MyLookFragment.class), 0);
            awaitNames(mine, "新心动", "小雨");
            View myHeart = list(mine).getChildAt(0).findViewById(R.id.iv_like);
            assertTrue(myHeart.isSelected());
            myHeart.performClick();
            awaitNames(mine, "小雨");
            assertFalse(me.follows.containsKey(her.uid));
        } finally {
            drop(her);
        }
    }

    @Test
    public void myHomeVisitedAndFollowedShowsInVisitorsAndFollowsMe() {
        User me = addUser(2, "被看的人");
        try {
            MainActivity his = main(SERVER.users.get(1));
            View newest = tab(his.findFragment(HomeFragment.class), 2);
            await(() -> list(newest).getChildCount() > 0 && names(newest).get(0).equals("被看的人"));
            list(newest).getChildAt(0).findViewById(R.id.iv_like).performClick();
            await(() -> SERVER.users.get(1).follows.containsKey(me.uid));
            list(newest).getChildAt(0).findViewById(R.id.item_layout).performClick();
            Robolectric.buildActivity(OtherHomeActivity.class, awaitStarted(his, OtherHomeActivity.class)).setup();
            await(() -> me.visitors.containsKey(1));

            MainActivity main = main(me);
            menu(main, R.id.near_visit);
            assertEquals("最近来访", text(main, R.id.tv_title));
            View visitors = main.findFragment(PagerChildFragment.class).getView();
            awaitNames(visitors, "测试先生");
            menu(main, R.id.personal_setting);
            MyLookFragment look = main.findFragment(MyLookFragment.class);
            await(() -> tab(look, 0).findViewById(R.id.empty_content).isShown());
            awaitNames(tab(look, 1), "测试先生");

            synchronized (SERVER) {
                me.visitors.put(6, System.currentTimeMillis());
            }
            menu(main, R.id.near_visit);
            awaitNames(visitors, "大伟", "测试先生");
        } finally {
            drop(me);
        }
    }

    @Test
    public void guideAndCustomServiceShowTheConfiguredPages() throws Exception {
        MainActivity main = main(SERVER.users.get(1));
        menu(main, R.id.new_guide);
        assertEquals("使用指南", text(main, R.id.tv_title));
        WebView guide = main.findFragment(NewGuideFragment.class).getView().findViewById(R.id.wv_vip);
        await(() -> shadowOf(guide).getLastLoadedUrl() != null);
        assertEquals(SERVER.baseUrl() + "pages/guide.html", shadowOf(guide).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(guide).getLastLoadedUrl()).contains("<h1>新手指引</h1>"));

        menu(main, R.id.connection_custom_service);
        assertEquals("联系客服", text(main, R.id.tv_title));
        assertTrue(main.findViewById(R.id.retroaction_tv).isShown());
        WebView service = main.findFragment(ConnectionFragment.class).getView().findViewById(R.id.wv_vip);
        await(() -> shadowOf(service).getLastLoadedUrl() != null);
        assertEquals(SERVER.baseUrl() + "pages/contact.html", shadowOf(service).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(service).getLastLoadedUrl()).contains("<h1>联系客服</h1>"));
    }
}
