package com.lorderex.bansui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.lorderex.bansui.ui.search.AdvanceSearchActivity;
import com.lorderex.bansui.widget.RangeSeekBar;
import com.lorderex.bansui.widget.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.User;

public class SearchTest extends AppTest {

    /** A fresh user near Beijing with a photo. */
    private static User person(int gender, String name, int age, int vip, double lat) {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        await(() -> BanSuiApp.getLauncherConfig() != null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list of this tab of a home screen, shown. */
    private static RecyclerView tab(Fragment home, int position) {
        ((ViewGroup) home.getView().findViewById(R.id.ll_tab_bar)).getChildAt(position).performClick();
        await(() -> home.getChildFragmentManager().findFragmentByTag("tab_" + position) != null);
        Fragment page = home.getChildFragmentManager().findFragmentByTag("tab_" + position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (RecyclerView) page.getView().findViewById(R.id.recy);
    }

    /** The names the list shows, once they are these. */
    private static void awaitNames(RecyclerView list, String... names) {
        await(() -> names(list).equals(Arrays.asList(names)));
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list) {
        List<String> r = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        for (int i = 0; a != null && list.isShown() && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            r.add(((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return r;
    }

    private static AdvanceSearchActivity search(Intent started) {
        AdvanceSearchActivity s = Robolectric.buildActivity(AdvanceSearchActivity.class, started).setup().get();
        await(() -> !text(s, R.id.distance_tv).isEmpty());
        return s;
    }

    /** Picks the option at this index in the picker the row opens. */
    private static void pick(Activity activity, int row, int index) {
        click(activity, row);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setValue(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the search screen has closed, and gives its result to the main screen. */
    private static void back(MainActivity main, Intent started, Activity search) {
        await(search::isFinishing);
        shadowOf(main).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static boolean on(Activity a, int id) {
        return ((SwitchView) a.findViewById(id)).isOpened();
    }

    @Test
    public void advancedSearchLoadsMyConditionsAndTheHomeListsShowOnlyMatches() {
        User me = person(1, "寻人者", 30, 0, 39.90);
        User a = person(2, "寻甲", 25, 4, 39.91), b = person(2, "寻乙", 40, 0, 39.92), c = person(2, "寻丙", 26, 4, 31.23);
        me.search.sk = "寻";
        me.search.v.put("is_img", 1);
        me.search.v.put("education", 3);
        MainActivity main = main(me);
        HomeFragment home = main.findFragment(HomeFragment.class);
        RecyclerView nearby = tab(home, 0);
        awaitNames(nearby, "寻甲", "寻乙", "寻丙");

        click(main, R.id.search_btn);
        Intent started = awaitStarted(main, AdvanceSearchActivity.class);
        AdvanceSearchActivity s = search(started);
        assertEquals("寻", text(s, R.id.search_key_et));
        assertTrue(on(s, R.id.has_photo_sv));
        assertFalse(on(s, R.id.is_advance_sv));
        assertEquals("本科", text(s, R.id.education_tv));
        assertEquals("不限", text(s, R.id.body_form_tv));
        assertEquals("18", text(s, R.id.age_start_tv));

        ((RangeSeekBar) s.findViewById(R.id.distance_seek_bar)).setValue(4);
        ((RangeSeekBar) s.findViewById(R.id.age_range_seek_bar)).setValue(20, 30);
        click(s, R.id.is_advance_sv);
        pick(s, R.id.body_form_layout, 1);
        assertEquals("20", text(s, R.id.distance_tv));
        assertEquals("30", text(s, R.id.age_end_tv));
        assertEquals("匀称", text(s, R.id.body_form_tv));
        click(s, R.id.tv_search_btn);
        back(main, started, s);
        assertEquals(1, shadowOf(s).getResultCode());
        assertEquals(Arrays.asList("寻", 20, 30, 20, 1, 1, 2, 3), Arrays.asList(me.search.sk, me.search.get("age"),
                me.search.get("age_max"), me.search.get("distance_max"), me.search.get("is_img"), me.search.get("is_vip"),
                me.search.get("bodily_form"), me.search.get("education")));
        awaitNames(nearby, "寻甲");
        assertTrue(main.findViewById(R.id.save_search_btn).isShown());
    }
}
