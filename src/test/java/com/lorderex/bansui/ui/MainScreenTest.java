/*
 * Drives the main screen under Robolectric against the shared SERVER: the side menu, back-to-exit,
 * the update check, the home tabs' nearby, online and newest lists with refresh and paging, empty
 * views, following, visitors and followers, and the web pages for guide and support. Helpers sign
 * a user in and build MainActivity, open menu entries and tabs, read the names of every row, and
 * send drag gestures to the refresh layout. Time passes only through the main looper's clock, so
 * the lists' delayed refresh and load-more work runs after pass. Tests change shared server users
 * or add fresh ones and undo this in finally blocks, since SERVER outlives each test.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.base.BaseFragment;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.connection.ConnectionFragment;
import com.lorderex.bansui.ui.main.contact.frag.PagerChildFragment;
import com.lorderex.bansui.ui.main.home.*;
import com.lorderex.bansui.ui.main.money.activity.MemberVipActivity;
import com.lorderex.bansui.ui.main.mylook.MyLookFragment;
import com.lorderex.bansui.ui.main.myset.PersonSetFragment;
import com.lorderex.bansui.ui.main.myset.activity.AboutUsActivity;
import com.lorderex.bansui.ui.main.newguide.NewGuideFragment;
import com.lorderex.bansui.ui.main.personal.frag.MyInfoFragment;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.*;

import okhttp3.*;
import server.BackendServer;
import server.User;

/** Jobs 9-13 and 36: main screen, update check, home lists, follow, follows and visitors, web pages. */
public class MainScreenTest extends AppTest {

    /** Lets the lists' half-second refresh and load-more delays pass. */
    private static void pass(long ms) {
        // Moves the main looper's clock forward so delayed main-thread work due within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Stores the position (and city, when given) as LocationService does. */
    private static void locate(String lat, String lng, String city) {
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.putValue("latitude", lat);
        sp.putValue("longitude", lng);
        // Province and city both get the same value; with a null city only the coordinates are
        // written.
        if (city != null) for (String k : new String[]{"province", "city"}) sp.putValue(k, city);
    }

    private static MainActivity main(User me) {
        // Signs in before the activity is built, so MainActivity starts with this user's saved
        // login.
        signIn(me.mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the side menu with the title bar's button and taps this entry. */
    private static void menu(MainActivity main, int entry) {
        click(main, R.id.ib_back);
        click(main, entry);
        // The 100 ms pass lets the fragment switch the entry starts finish before the caller looks
        // at it.
        pass(100);
    }

    /** The page of a tab screen after tapping its tab. */
    private static View tab(Fragment tabs, int position) {
        ((ViewGroup) tabs.getView().findViewById(R.id.ll_tab_bar)).getChildAt(position).performClick();
        // Each tab page is added as a child fragment tagged "tab_" plus its position (tab 2 is
        // "tab_2"), which can land later than the click, so the method waits for the tag before it
        // reads the view.
        pass(100);
        await(() -> tabs.getChildFragmentManager().findFragmentByTag("tab_" + position) != null);
        return tabs.getChildFragmentManager().findFragmentByTag("tab_" + position).getView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recy);
    }

    private static List<String> names(View page) {
        List<String> r = new ArrayList<>();
        // Goes over every adapter position, not only the rows on screen, and reads each row's name
        // after binding it through boundRow, so the list matches the whole adapter.
        for (int i = 0; i < list(page).getAdapter().getItemCount(); i++)
            r.add(((TextView) boundRow(list(page), i).findViewById(R.id.tv_name)).getText().toString());
        return r;
    }

    private static void awaitNames(View page, String... expected) {
        // The list answers from the server arrive later, so the check is retried until the names
        // match in order.
        await(() -> names(page).equals(Arrays.asList(expected)));
    }

    /** A finger dragging the page's list from one height to another. */
    private static void drag(View page, float fromY, float toY) {
        View layout = page.findViewById(R.id.refresh_layout);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Four events at x = 100: DOWN at fromY, MOVE halfway, MOVE at toY, UP at toY. drag(page,
        // 400, 100) moves the finger through y 400, 250, 100, 100, which is a pull up; drag(page,
        // 100, 500) pulls down for a refresh.
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, i == 0 ? fromY : i == 1 ? (fromY + toY) / 2 : toY, 0));
    }

    /** Scrolls the page's list to its end and pulls up. */
    private static void loadMore(View page) {
        // Scrolls to the last item first, so the following pull up is taken as a request for the
        // next page.
        list(page).scrollToPosition(list(page).getAdapter().getItemCount() - 1);
        pass(100);
        drag(page, 400, 100);
    }

    private static void back(MainActivity main) {
        // Only an ACTION_DOWN back key is sent, and each call counts as one back press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Takes fresh users out of the server again, with their follows and visits. */
    private static void drop(User... fresh) {
        // Holds the SERVER lock while the users are removed, and also removes any follow other
        // users have on them.
        synchronized (SERVER) {
            for (User u : fresh) SERVER.users.remove(u.uid);
            for (User o : SERVER.users.values()) for (User u : fresh) o.follows.remove(u.uid);
        }
    }

    @Test
    public void menuShowsMeTheDataHintLeadsToVipOrMyProfileAndBackTwiceExits() {
        MainActivity main = main(SERVER.users.get(1));
        // Waits for both the user's name in the menu and the data hint, which arrive from separate
        // answers.
        await(() -> "测试先生".equals(text(main, R.id.tv_user)) && main.findViewById(R.id.data_hint_msg_tv).isShown());
        assertEquals("升级会员，畅享无限聊天", text(main, R.id.data_hint_msg_tv));
        SPUtils sp = SPUtils.getInstance(main);
        // Both saved objects must exist before the hint is tapped, so the tap happens after those
        // answers.
        await(() -> sp.getObjectPreferences("default_chat_list") != null && sp.getObjectPreferences("pay_product_data") != null);
        click(main, R.id.data_hint_msg_tv);
        awaitStarted(main, MemberVipActivity.class);

        User fresh = addUser(2, "新来的");
        try {
            MainActivity mine = main(fresh);
            // Also waits for the fresh user's pushId, so the tap does not happen before that
            // registration reaches the server.
            await(() -> mine.findViewById(R.id.data_hint_msg_tv).isShown() && !fresh.pushId.isEmpty());
            assertTrue(text(mine, R.id.data_hint_msg_tv).startsWith("完善资料"));
            click(mine, R.id.data_hint_msg_tv);
            pass(100);
            assertFalse(mine.findFragment(MyInfoFragment.class).isHidden());
            assertEquals("新来的", text(mine, R.id.tv_title));

            // The first back leaves the profile page for the home page, the second shows the exit
            // toast, and the third must end the app.
            back(mine);
            pass(100);
            assertFalse(mine.findFragment(HomeFragment.class).isHidden());
            back(mine);
            assertEquals("再按一次退出伴随", ShadowToast.getTextOfLatestToast());
            assertFalse(mine.isFinishing());
            // The app's exit goes through System.exit, which this SecurityManager turns into a
            // SecurityException. checkPermission is empty so setting the manager and other checks
            // are allowed; the finally block puts back no manager.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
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
    public void anUpdateShowsTheDialogAndDownloadsThePackageOtherwiseAboutSaysItIsTheNewest() throws Exception {
        // A newer version with type "1" on the server; with this type the update dialog is shown
        // with its close button GONE.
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
            // The download runs in the background, so the test waits until an install Intent has
            // been started.
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installed file's bytes must equal the package the server holds under
            // "update/app-latest.apk", so the whole file was downloaded.
            assertArrayEquals(SERVER.files.get("update/app-latest.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            // The dialog stays on screen after the download starts.
            assertTrue(update.isShowing());

            AboutUsActivity about = about(main);
            await(() -> "最新版本:V-2.0.0".equals(text(about, R.id.newest_version)));
            click(about, R.id.update_btn);
            assertEquals("已经开始下载", ShadowToast.getTextOfLatestToast());
        } finally {
            // Puts the server back to version 1 even when an assertion above fails.
            SERVER.latestVersionCode = 1;
            SERVER.latestVersionName = "1.0.0";
            SERVER.latestVersionType = "0";
        }
        // Dialogs recorded earlier are forgotten, so updateDialog below looks only at dialogs from
        // the new screen.
        ShadowDialog.reset();
        AboutUsActivity about = about(main(SERVER.users.get(1)));
        await(() -> "最新版本:V-1.0".equals(text(about, R.id.newest_version)));
        click(about, R.id.update_btn);
        // With no newer version, the about screen's update button only shows a toast and no update
        // dialog appears.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog());
    }

    private static Dialog updateDialog() {
        // Finds the first recorded dialog that is still showing and holds an update button, or
        // null when there is none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.update_version_btn) != null)
                .findFirst().orElse(null);
    }

    /** About us, as the settings screen opens it. */
    private static AboutUsActivity about(MainActivity main) {
        menu(main, R.id.ll_person_set);
        main.findFragment(PersonSetFragment.class).getView().findViewById(R.id.rl_about_us).performClick();
        // The About screen is built from the Intent the settings row started.
        return Robolectric.buildActivity(AboutUsActivity.class, awaitStarted(main, AboutUsActivity.class)).setup().get();
    }

    @Test
    public void homeListsNearbyByDistanceOnlineAndNewestAndRefreshes() {
        User me = SERVER.users.get(1), her = SERVER.users.get(2);
        User.Search search = me.search;
        Double lat = her.lat, lng = her.lng, myLat = me.lat, myLng = me.lng;
        // Users 2, 5 and 3 are set to last active 1, 2 and 3 minutes ago (i = 0 gives user 2 one
        // MINUTE back), so the online tab lists them in that order. The old values are kept for
        // the finally block.
        int[] active = {2, 5, 3};
        long[] lastActive = new long[3];
        for (int i = 0; i < 3; i++) {
            lastActive[i] = SERVER.users.get(active[i]).lastActive;
            SERVER.users.get(active[i]).lastActive = System.currentTimeMillis() - (i + 1) * BackendServer.MINUTE;
        }
        // an age condition keeps out the fresh users (no age) other tests leave on the server
        me.search = new User.Search();
        me.search.v.put("age", 18);
        locate("23.1291", "113.2644", "广州市");
        // The location permission is granted so the nearby tab can use the stored position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            MainActivity main = main(me);
            HomeFragment home = main.findFragment(HomeFragment.class);
            View nearby = tab(home, 0);
            awaitNames(nearby, "晴天", "Lily", "安然", "小雨");
            View online = tab(home, 1);
            awaitNames(online, "小雨", "Lily", "安然");
            awaitNames(tab(home, 2), "Lily", "安然", "小雨", "晴天");

            // User 2 is moved to exactly the stored position, so after a refresh she becomes the
            // nearest.
            her.lat = 23.1291;
            her.lng = 113.2644;
            tab(home, 0);
            // A pull down starts the refresh, and the 600 ms pass covers its half-second delay.
            drag(nearby, 100, 500);
            pass(600);
            awaitNames(nearby, "小雨", "晴天", "Lily", "安然");
        } finally {
            // Puts back the search, the activity times and both positions saved above.
            me.search = search;
            for (int i = 0; i < 3; i++) SERVER.users.get(active[i]).lastActive = lastActive[i];
            me.lat = myLat;
            me.lng = myLng;
            her.lat = lat;
            her.lng = lng;
        }
    }

    @Test
    public void listsPageByTenUntilAnEmptyPageEndsThem() {
        User me = addUser(1, "翻页的人");
        // The search's sk is set so only this test's users turn up in the list.
        me.search.sk = "翻页";
        List<User> fresh = new ArrayList<>(Collections.singletonList(me));
        for (int i = 1; i <= 12; i++) {
            fresh.add(addUser(2, "翻页" + i));
            // fresh.get(i) is the i-th added user, since index 0 is me; adding i to its regTime
            // makes later users newer, so "翻页12" comes first.
            fresh.get(i).regTime += i;
        }
        try {
            View newest = tab(main(me).findFragment(HomeFragment.class), 2);
            RecyclerView list = list(newest);
            // The first page holds 10 of the 12 users; one load more brings the remaining 2, so
            // the last row is "翻页1".
            await(() -> list.getAdapter().getItemCount() == 10);
            assertEquals("翻页12", names(newest).get(0));
            loadMore(newest);
            pass(600);
            await(() -> list.getAdapter().getItemCount() == 12);
            assertEquals("翻页1", names(newest).get(11));
            loadMore(newest);
            pass(600);
            // The third request returns an empty page; after its answer the next pull shows the
            // end text as the refresh layout's last child, and the list stays at 12.
            awaitAnswers();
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
    public void emptyListsAndAMissingLocationShowTheirViews() {
        User me = addUser(1, "找不到的人");
        // A search that matches no user, so the lists come back empty.
        me.search.sk = "没有这个人";
        try {
            MainActivity main = main(me);
            HomeFragment home = main.findFragment(HomeFragment.class);
            View nearby = tab(home, 0);
            await(() -> nearby.findViewById(R.id.no_location_layout).isShown());
            nearby.findViewById(R.id.refresh_data_btn).performClick();
            // Without a position, the refresh button asks for ACCESS_FINE_LOCATION and nothing
            // more.
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
            View online = tab(home, 1);
            await(() -> online.findViewById(R.id.no_data_layout).isShown());
            // An empty online list is hidden behind the no-data view, whose button leads to the
            // advanced search.
            assertFalse(list(online).isShown());
            online.findViewById(R.id.jump_to_search).performClick();
            awaitStarted(main, AdvanceSearchActivity.class);
            menu(main, R.id.personal_setting);
            View mine = tab(main.findFragment(MyLookFragment.class), 0);
            await(() -> mine.findViewById(R.id.empty_content).isShown());
        } finally {
            drop(me);
        }
        // user 1's own position but no permission: the list is hidden and the permission dialog shown
        locate("39.9042", "116.4074", null);
        View nearby = tab(main(SERVER.users.get(1)).findFragment(HomeFragment.class), 0);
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
            // The fresh user is the newest, so she is the first row of the newest tab.
            await(() -> list(newest).getChildCount() > 0 && names(newest).get(0).equals("新心动"));
            View heart = list(newest).getChildAt(0).findViewById(R.id.iv_like);
            assertFalse(heart.isSelected());
            heart.performClick();
            // The heart turns selected only after the follow request is answered, so the test
            // waits for it before checking the server.
            await(heart::isSelected);
            assertTrue(me.follows.containsKey(her.uid));
            // The row bound again at position 0 keeps the selected heart, so the state is held in
            // the data and not only in the view.
            assertTrue(boundRow(list(newest), 0).findViewById(R.id.iv_like).isSelected());

            menu(main, R.id.personal_setting);
            View mine = tab(main.findFragment(MyLookFragment.class), 0);
            // The follows list shows the new follow first and user 1's earlier follow, "小雨", after
            // it.
            awaitNames(mine, "新心动", "小雨");
            View myHeart = list(mine).getChildAt(0).findViewById(R.id.iv_like);
            assertTrue(myHeart.isSelected());
            myHeart.performClick();
            // Unfollowing from this list removes the row and the server entry.
            awaitNames(mine, "小雨");
            assertFalse(me.follows.containsKey(her.uid));
        } finally {
            drop(her);
        }
    }

    @Test
    public void myVisitorsAndFollowersAreListedAndVisitorsReloadWhenOpened() {
        User me = addUser(2, "被看的人");
        try {
            // User 1 follows the fresh user, so she has a follower to list.
            SERVER.users.get(1).follows.put(me.uid, System.currentTimeMillis());
            MainActivity his = main(SERVER.users.get(1));
            View newest = tab(his.findFragment(HomeFragment.class), 2);
            await(() -> list(newest).getChildCount() > 0 && names(newest).get(0).equals("被看的人"));
            list(newest).getChildAt(0).findViewById(R.id.item_layout).performClick();
            // Building the profile screen sends the visit, after which the server records user 1
            // as a visitor.
            Robolectric.buildActivity(OtherHomeActivity.class, awaitStarted(his, OtherHomeActivity.class)).setup();
            await(() -> me.visitors.containsKey(1));

            MainActivity main = main(me);
            menu(main, R.id.near_visit);
            assertEquals("最近来访", text(main, R.id.tv_title));
            View visitors = main.findFragment(PagerChildFragment.class).getView();
            awaitNames(visitors, "测试先生");
            menu(main, R.id.personal_setting);
            MyLookFragment look = main.findFragment(MyLookFragment.class);
            // The fresh user follows nobody, so the first tab is empty, while the second lists
            // user 1, who follows her.
            await(() -> tab(look, 0).findViewById(R.id.empty_content).isShown());
            awaitNames(tab(look, 1), "测试先生");

            // The visit is added under the SERVER lock, the same lock the drop helper takes.
            synchronized (SERVER) {
                me.visitors.put(6, System.currentTimeMillis());
            }
            menu(main, R.id.near_visit);
            // Opening the visitors entry again reloads it; the newer visit from user 6 comes
            // first.
            awaitNames(visitors, "大伟", "测试先生");
        } finally {
            drop(me);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void guideAndCustomServiceShowTheConfiguredPages() throws Exception {
        MainActivity main = main(SERVER.users.get(1));
        // Each row holds the menu entry, the fragment class, the title, the page name in the URL
        // and the heading the page must contain.
        Object[][] pages = {{R.id.new_guide, NewGuideFragment.class, "使用指南", "guide", "新手指引"},
                {R.id.connection_custom_service, ConnectionFragment.class, "联系客服", "contact", "联系客服"}};
        for (Object[] page : pages) {
            menu(main, (Integer) page[0]);
            assertEquals(page[2], text(main, R.id.tv_title));
            WebView web = main.findFragment((Class<BaseFragment>) page[1]).getView().findViewById(R.id.wv_vip);
            await(() -> shadowOf(web).getLastLoadedUrl() != null);
            // The URL is the server's base URL plus "pages/<name>.html", such as
            // "pages/guide.html".
            assertEquals(SERVER.baseUrl() + "pages/" + page[3] + ".html", shadowOf(web).getLastLoadedUrl());
            Request get = new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build();
            // The page is fetched again with OkHttp to check the server really returns its
            // heading.
            assertTrue(new OkHttpClient().newCall(get).execute().body().string().contains("<h1>" + page[4] + "</h1>"));
        }
        // The feedback text in the title bar shows after the last page opened, the support page.
        assertTrue(main.findViewById(R.id.retroaction_tv).isShown());

        // leaving before the config answers: the late answers find no page, and the WebViews are destroyed
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        awaitAnswers();
        List<WebView> webs = new ArrayList<>();
        // Both pages are opened and the activity destroyed while this thread holds the SERVER
        // lock, so server code that takes the same lock waits until the activity is gone.
        synchronized (SERVER) {
            for (Object[] page : pages) {
                menu(left.get(), (Integer) page[0]);
                webs.add(left.get().findFragment((Class<BaseFragment>) page[1]).getView().findViewById(R.id.wv_vip));
            }
            left.pause().stop().destroy();
        }
        awaitAnswers();
        // After the late answers have come back, the WebView of each page must have been
        // destroyed.
        pass(100);
        for (WebView web : webs) assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
