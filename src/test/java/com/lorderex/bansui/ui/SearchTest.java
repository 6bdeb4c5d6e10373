/*
 * Drives the advanced search screen and the saved-search screens under Robolectric, with users
 * added directly to the server and the signed-in user's conditions kept in its search field. Each
 * test creates users with person, opens the main screen with main, launches AdvanceSearchActivity
 * from the Intent the main screen started, and hands its result back with back, because
 * Robolectric doesn't deliver activity results by itself. List checks poll the names on the bound
 * rows of a RecyclerView until they equal the expected ones, which waits out the requests behind
 * them.
 */
package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorderex.bansui.AppTest;
import com.lorderex.bansui.R;
import com.lorderex.bansui.app.BanSuiApp;
import com.lorderex.bansui.ui.main.MainActivity;
import com.lorderex.bansui.ui.main.home.HomeFragment;
import com.lorderex.bansui.ui.main.savesearch.AlreadySaveSearchFragment;
import com.lorderex.bansui.ui.main.savesearch.view.SaveSearchResultActivity;
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.widget.RangeSeekBar;
import com.lorderex.bansui.widget.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.User;

public class SearchTest extends AppTest {

    /** A fresh user at this latitude (near Beijing's, or far), with a photo, body form 匀称 and education 本科. */
    private static User person(int gender, String name, int age, int vip, double lat) {
        // Longitude is fixed at 116.40, so only the latitude sets a user's distance, and the photo
        // id 900000 + uid differs for each user.
        User u = addUser(gender, name);
        u.age = age;
        u.vipLevel = vip;
        u.lat = lat;
        u.lng = 116.40;
        u.codes.put("bodily_form", 2);
        u.codes.put("education", 3);
        u.photos.add(new User.Photo(900000 + u.uid, 1, "http://img.example/" + u.uid + ".png"));
        return u;
    }

    /** Signs this fresh user in and opens the main screen on the home page. */
    private static MainActivity main(User me) {
        signIn(me.mobile);
        // Fine location is granted before the main screen is built, and the launcher config must
        // be loaded before building it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        await(() -> BanSuiApp.getLauncherConfig() != null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page of this tab of a home screen, shown. */
    private static View tab(Fragment home, int position) {
        ((ViewGroup) home.getView().findViewById(R.id.ll_tab_bar)).getChildAt(position).performClick();
        // The tab's page fragment is tagged tab_<position>; the await covers its being added after
        // the click, and the one-second idle lets its first work run.
        await(() -> home.getChildFragmentManager().findFragmentByTag("tab_" + position) != null);
        Fragment page = home.getChildFragmentManager().findFragmentByTag("tab_" + position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page.getView();
    }

    /** The names the list shows, once they are these. */
    private static void awaitNames(RecyclerView list, String... names) {
        await(() -> names(list).equals(Arrays.asList(names)));
    }

    private static List<String> names(RecyclerView list) {
        List<String> r = new ArrayList<>();
        // The loop yields an empty list while there is no adapter or the list is hidden, so
        // awaitNames also waits for the list to be shown.
        for (int i = 0; list.getAdapter() != null && list.isShown() && i < list.getAdapter().getItemCount(); i++) {
            r.add(((TextView) boundRow(list, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return r;
    }

    private static AdvanceSearchActivity search(Intent started) {
        AdvanceSearchActivity s = Robolectric.buildActivity(AdvanceSearchActivity.class, started).setup().get();
        // Waits until the distance label has text before tests read the other fields.
        await(() -> !text(s, R.id.distance_tv).isEmpty());
        return s;
    }

    /** Picks the option at this index in the picker the row opens. */
    private static void pick(Activity activity, int row, int index) {
        click(activity, row);
        // The picker dialog's view has a NumberPicker as its first child; setting its value and
        // pressing the positive button chooses that index, and idle runs the work the choice
        // causes.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setValue(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the search screen has closed, and gives its result to the main screen. */
    private static void back(MainActivity main, Intent started, Activity search) {
        await(search::isFinishing);
        // Passes the search screen's result code and Intent to the main screen as the result of
        // the Intent it started.
        shadowOf(main).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static boolean on(Activity a, int id) {
        return ((SwitchView) a.findViewById(id)).isOpened();
    }

    @Test
    public void advancedSearchLoadsMyConditionsAndTheHomeListsShowOnlyMatches() {
        // All three candidates match the key 寻, the photo and the education; 寻丙 is at latitude
        // 31.23, far from me at 39.90.
        User me = person(1, "寻人者", 30, 0, 39.90);
        person(2, "寻甲", 25, 4, 39.91);
        person(2, "寻乙", 40, 0, 39.92);
        person(2, "寻丙", 26, 4, 31.23);
        me.search.sk = "寻";
        me.search.v.put("is_img", 1);
        me.search.v.put("education", 3);
        MainActivity main = main(me);
        HomeFragment home = main.findFragment(HomeFragment.class);
        RecyclerView nearby = tab(home, 0).findViewById(R.id.recy);
        // Before anything changes, all three show on the nearby tab, the far one included.
        awaitNames(nearby, "寻甲", "寻乙", "寻丙");

        click(main, R.id.search_btn);
        Intent started = awaitStarted(main, AdvanceSearchActivity.class);
        AdvanceSearchActivity s = search(started);
        // The screen opens with my stored conditions: key, photo switch on and education 本科; body
        // form shows 不限 because none was stored.
        assertEquals("寻", text(s, R.id.search_key_et));
        assertTrue(on(s, R.id.has_photo_sv));
        assertFalse(on(s, R.id.is_advance_sv));
        assertEquals("本科", text(s, R.id.education_tv));
        assertEquals("不限", text(s, R.id.body_form_tv));
        assertEquals("18", text(s, R.id.age_start_tv));

        ((RangeSeekBar) s.findViewById(R.id.distance_seek_bar)).setValue(4);
        ((RangeSeekBar) s.findViewById(R.id.age_range_seek_bar)).setValue(20, 30);
        // The seek bars set just above give distance step 4, shown as 20, and ages 20 to 30;
        // is_advance and body-form index 1 add the VIP and body-form conditions.
        click(s, R.id.is_advance_sv);
        pick(s, R.id.body_form_layout, 1);
        assertEquals("20", text(s, R.id.distance_tv));
        assertEquals("30", text(s, R.id.age_end_tv));
        assertEquals("匀称", text(s, R.id.body_form_tv));
        click(s, R.id.tv_search_btn);
        back(main, started, s);
        // This search, started from search_btn, returns code 1; the one started from
        // add_search_btn returns 2.
        assertEquals(1, shadowOf(s).getResultCode());
        // The server's stored conditions show the mapping: distance step 4 became distance_max 20,
        // the is_advance switch is_vip 1, and picker index 1 bodily_form 2.
        assertEquals(Arrays.asList("寻", 20, 30, 20, 1, 1, 2, 3), Arrays.asList(me.search.sk, me.search.get("age"),
                me.search.get("age_max"), me.search.get("distance_max"), me.search.get("is_img"), me.search.get("is_vip"),
                me.search.get("bodily_form"), me.search.get("education")));
        // Only 寻甲 is left: 寻乙 is 40 and not VIP, and 寻丙 lies beyond distance 20.
        awaitNames(nearby, "寻甲");
        assertTrue(main.findViewById(R.id.save_search_btn).isShown());
    }

    @Test
    public void aSavedSearchIsNamedListedOpenedEditedAndDeleted() {
        User me = person(1, "存者", 30, 0, 39.90);
        // 存甲 is VIP and 存乙 is not, so the is_vip condition alone decides which shows.
        person(2, "存甲", 25, 4, 39.91);
        person(2, "存乙", 40, 0, 39.92);
        me.search.sk = "存";
        MainActivity main = main(me);
        click(main, R.id.alread_save_search);
        View saves = main.findFragment(AlreadySaveSearchFragment.class).getView();
        RecyclerView list = saves.findViewById(R.id.rv_list);
        click(main, R.id.add_search_btn);
        Intent started = awaitStarted(main, AdvanceSearchActivity.class);
        AdvanceSearchActivity s = search(started);
        click(s, R.id.is_advance_sv);
        click(s, R.id.tv_search_btn);
        back(main, started, s);
        assertEquals(2, shadowOf(s).getResultCode());
        // After result code 2 the main screen is back on the home page and offers save_search_btn.
        assertTrue(main.findFragment(HomeFragment.class).isVisible());
        click(main, R.id.save_search_btn);
        Dialog save = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast and the dialog stays open; a named save replaces
        // it with a confirmation dialog.
        save.findViewById(R.id.dialog_save_btn).performClick();
        awaitToast("请输入保存名称");
        assertTrue(save.isShowing());
        ((EditText) save.findViewById(R.id.dialog_text_content_et)).setText("存VIP");
        save.findViewById(R.id.dialog_save_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != save && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("搜索结果已保存", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString());
        User.Search saved = me.savedSearches.get(0);
        assertEquals(Arrays.asList("存VIP", "存", 1), Arrays.asList(saved.name, saved.sk, saved.get("is_vip")));
        // Resetting me.search shows that the saved search's results come from its own conditions,
        // not from the current ones.
        me.search = new User.Search();

        click(main, R.id.alread_save_search);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("存VIP", ((TextView) boundRow(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row opens the results screen for that saved search, titled with its name
        // and holding its own home fragment.
        boundRow(list, 0).performClick();
        SaveSearchResultActivity results = Robolectric.buildActivity(SaveSearchResultActivity.class,
                awaitStarted(main, SaveSearchResultActivity.class)).setup().get();
        assertEquals("存VIP", text(results, R.id.tv_title));
        RecyclerView found = tab(results.findFragment(HomeFragment.class), 0).findViewById(R.id.recy);
        awaitNames(found, "存甲");

        click(results, R.id.edit_search_btn);
        AdvanceSearchActivity edit = search(awaitStarted(results, AdvanceSearchActivity.class));
        // Opened from the results screen, the search button reads 保存, and saving edits the saved
        // search in place: turning is_advance off sets is_vip 0, and the list then adds 存乙.
        assertEquals("保存", text(edit, R.id.tv_search_btn));
        assertEquals("存", text(edit, R.id.search_key_et));
        assertTrue(on(edit, R.id.is_advance_sv));
        click(edit, R.id.is_advance_sv);
        click(edit, R.id.tv_search_btn);
        await(edit::isFinishing);
        assertEquals(0, saved.get("is_vip"));
        awaitNames(found, "存甲", "存乙");

        // The row's delete button asks for confirmation; afterwards the page shows its empty view
        // and the server's list is empty.
        boundRow(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        awaitToast("删除成功");
        await(() -> saves.findViewById(R.id.empty_content).isShown());
        assertTrue(me.savedSearches.isEmpty());
    }

    @Test
    public void aConditionThatMatchesNobodyEmptiesTheListsAndResetClearsEveryCondition() {
        User me = person(1, "空者", 30, 0, 39.90);
        me.search.v.put("is_vip", 1);
        me.search.v.put("education", 3);
        me.search.v.put("race", 9); // a code the config lacks
        MainActivity main = main(me);
        View newest = tab(main.findFragment(HomeFragment.class), 2);
        click(main, R.id.search_btn);
        Intent started = awaitStarted(main, AdvanceSearchActivity.class);
        AdvanceSearchActivity s = search(started);
        ((EditText) s.findViewById(R.id.search_key_et)).setText("无此人");
        click(s, R.id.tv_search_btn);
        back(main, started, s);
        // The code missing from the config comes back as 0 once the screen has saved the
        // conditions.
        assertEquals(0, me.search.get("race"));
        // Nobody has the key 无此人, so the tab shows no_data_layout and hides the list.
        await(() -> newest.findViewById(R.id.no_data_layout).isShown());
        assertFalse(newest.findViewById(R.id.recy).isShown());

        // The empty view's jump button opens the search screen again, with the key still filled
        // in.
        newest.findViewById(R.id.jump_to_search).performClick();
        AdvanceSearchActivity again = search(awaitStarted(main, AdvanceSearchActivity.class));
        assertEquals("无此人", text(again, R.id.search_key_et));
        // Reset brings the server's conditions back to a fresh Search's values and the fields back
        // to their defaults without closing the screen; searching afterwards fills the list again.
        click(again, R.id.reset_btn);
        await(() -> me.search.sk.isEmpty() && me.search.get("is_vip") == 0);
        assertEquals(new User.Search().v, me.search.v);
        assertEquals(Arrays.asList("", false, "不限", "18", "99", "0"), Arrays.asList(text(again, R.id.search_key_et),
                on(again, R.id.is_advance_sv), text(again, R.id.education_tv), text(again, R.id.age_start_tv),
                text(again, R.id.age_end_tv), text(again, R.id.distance_tv)));
        assertFalse(again.isFinishing());
        click(again, R.id.tv_search_btn);
        await(again::isFinishing);
        RecyclerView list = newest.findViewById(R.id.recy);
        await(() -> !names(list).isEmpty());
        assertFalse(newest.findViewById(R.id.no_data_layout).isShown());
    }
}
