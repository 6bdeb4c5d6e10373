/*
 * Robolectric tests that inflate the app's own layouts in a plain activity and drive its custom
 * widgets with touches, setters and time on the main looper. The widgets are the pattern lock, the
 * advanced-search seek bars, the splash count-down ring, the message switch and the main sliding
 * menu. The helpers lay out a layout, advance the main looper's clock, send synthetic touch
 * events, and draw a view onto a bitmap canvas so that the shadow canvas records its arc.
 * Animations and smooth scrolls only advance when idle() is called, so each check of a ring or
 * scroll comes after idling.
 */
package com.lorderex.bansui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorderex.bansui.R;
import com.lorderex.bansui.widget.pattern.PatternLockView;
import com.lorderex.bansui.widget.pattern.listener.PatternLockViewListener;
import com.lorderex.bansui.widget.pattern.utils.PatternLockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** The app's layout shown in an activity and laid out. */
    private static Activity show(int layout) {
        // setup() takes the activity to resumed. The idle(0) after setContentView runs the queued
        // layout pass, so the views have real sizes before tests measure or touch them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(layout);
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        // idleFor moves the looper's fake clock forward by the given time and runs every task due
        // by then. Time adds up across calls within a test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and there is no meta state. The event goes straight
        // to the view, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Draws the dots (row * 3 + column) in order with one finger, as a user does. */
    private static void draw(PatternLockView view, int... dots) {
        // The view is treated as a 3×3 grid of square cells one third of its width wide; the width
        // is used for both axes. Each dot is touched at the centre of its cell: at width 300, dot
        // 7 is column 1, row 2, so (150, 250). ACTION_UP reuses the last point.
        float cell = view.getWidth() / 3f;
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = (dots[i] % 3 + .5f) * cell;
            y = (dots[i] / 3 + .5f) * cell;
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void patternLockReportsTheDrawnPatternAsAStringThatKeepsOrder() {
        final PatternLockView view = (PatternLockView) show(R.layout.activity_set_pattern).findViewById(R.id.patter_lock_view);
        // Three dots per side matches the grid that draw() assumes.
        view.setDotCount(3);
        final List<String> completed = new ArrayList<>();
        view.addPatternLockListener(new PatternLockViewListener() {
            @Override public void onStarted() { }
            @Override public void onProgress(List<PatternLockView.Dot> progressPattern) { }
            @Override public void onComplete(List<PatternLockView.Dot> pattern) {
                completed.add(PatternLockUtils.patternToString(view, pattern));
            }
            @Override public void onCleared() { }
        });
        // draw() needs a laid-out width, or every touch would land at 0.
        assertTrue(view.getWidth() > 0);

        // The same path twice must give the same string, and the reversed path a different one, so
        // order is kept. Dots join as row*3+column digits, for example "0367". A single move from
        // 0 to 2 passes over dot 1, and the view must add it, giving "012".
        draw(view, 0, 3, 6, 7);
        draw(view, 0, 3, 6, 7);
        draw(view, 7, 6, 3, 0);
        draw(view, 0, 2);
        assertEquals("0367", completed.get(0));
        assertEquals(completed.get(0), completed.get(1));
        assertNotEquals(completed.get(0), completed.get(2));
        assertEquals("012", completed.get(3));
    }

    @Test
    public void rangeSeekBarsOfTheSearchScreenReportClampedSnappedValues() {
        // One listener is shared by the three bars, so heard fills in call order and indices 0–4
        // match the calls below.
        Activity activity = show(R.layout.activity_advance_search);
        final List<float[]> heard = new ArrayList<>();
        RangeSeekBar.OnRangeChangedListener listener = new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                heard.add(new float[]{min, max});
            }
        };
        RangeSeekBar height = (RangeSeekBar) activity.findViewById(R.id.height_range_seek_bar);
        height.setOnRangeChangedListener(listener);
        // The reversed, out-of-range pair (250, 100) must be reported as 137..213, the same as the
        // first call. 150.4 and 170.6 must snap to the nearest whole values, 150 and 171.
        height.setValue(137, 213);
        assertArrayEquals(new float[]{137, 213}, heard.get(0), 0);
        height.setValue(250, 100);
        assertArrayEquals(new float[]{137, 213}, heard.get(1), 0);
        height.setValue(150.4f, 170.6f);
        assertArrayEquals(new float[]{150, 171}, heard.get(2), 0);

        RangeSeekBar age = (RangeSeekBar) activity.findViewById(R.id.age_range_seek_bar);
        age.setOnRangeChangedListener(listener);
        age.setValue(18, 99);
        assertArrayEquals(new float[]{18, 99}, heard.get(3), 0);

        // The screen reads only min of the distance bar: a finger anywhere must move it.
        RangeSeekBar distance = (RangeSeekBar) activity.findViewById(R.id.distance_seek_bar);
        distance.setOnRangeChangedListener(listener);
        // One value is reported as min. A touch near the right edge must carry min to 100. Only
        // the last report is checked, because a single touch may report more than once.
        distance.setValue(4);
        assertEquals(4, heard.get(4)[0], 0);
        touch(distance, MotionEvent.ACTION_DOWN, distance.getWidth() - 1, distance.getHeight() / 2f);
        touch(distance, MotionEvent.ACTION_UP, distance.getWidth() - 1, distance.getHeight() / 2f);
        assertEquals(100, heard.get(heard.size() - 1)[0], 0);
    }

    /** Draws the view as the screen does; returns the canvas it drew on. */
    private static Canvas frame(View view) {
        // The canvas is backed by a bitmap of the view's size. Robolectric's shadow of it records
        // each draw call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /** The sweep of the ring the view draws now. */
    private static float ring(View view) {
        // Index 0 is the first arc drawn on this new canvas, so the value always comes from the
        // current frame.
        return shadowOf(frame(view)).getDrawnArc(0).sweepAngle;
    }

    @Test
    public void countDownRingEmptiesOverThreeSecondsThenStops() {
        CountDownProgressView view = (CountDownProgressView) show(R.layout.activity_splash).findViewById(R.id.count_progress_view);
        // COUNT_BACK starts the ring full (360) and empties it. At 1500 ms of 3 s the ring is half
        // gone, 180, with ±4 degrees of slack for frame timing. At 3100 ms it is 0, and a further
        // second keeps it at 0. A restart refills it: after 300 ms it is about 324, so above 300.
        // stop() must then freeze that value for the next 3 s.
        view.setProgressType(CountDownProgressView.ProgressType.COUNT_BACK);
        view.setVisibility(View.VISIBLE);
        idle(0);
        assertEquals(360, ring(view), 0);
        view.start();
        idle(1500);
        assertEquals(180, ring(view), 4);
        idle(1600);
        assertEquals(0, ring(view), 0);
        idle(1000);
        assertEquals(0, ring(view), 0);

        view.start();
        idle(300);
        view.stop();
        float stopped = ring(view);
        assertTrue(stopped > 300);
        idle(3000);
        assertEquals(stopped, ring(view), 0);
    }

    @Test
    public void switchViewFlipsBeforeItsClickListenerAndSetOpenedDoesNotClick() {
        final SwitchView view = (SwitchView) show(R.layout.fragment_message).findViewById(R.id.show_unread_btn);
        final List<Boolean> read = new ArrayList<>();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read.add(view.isOpened());
            }
        });
        // The first click must read true, so the switch starts closed and flips before onClick
        // runs. The second click reads false. setOpened(true) changes the state without calling
        // the listener, so exactly two reads are recorded.
        view.performClick();
        view.performClick();
        view.setOpened(true);
        assertEquals(2, read.size());
        assertTrue(read.get(0));
        assertFalse(read.get(1));
        assertTrue(view.isOpened());
    }

    @Test
    public void slidingMenuToggleOpensAndClosesTheMenu() {
        MySlidingMenu menu = (MySlidingMenu) show(R.layout.activity_main).findViewById(R.id.slidingmenu);
        // The menu width is the view's width less 80 dp converted to pixels with the screen
        // density; at density 1 and width 480 that is 400. When closed, the view is scrolled by
        // exactly that amount.
        int menuWidth = menu.getWidth() - (int) (80 * menu.getResources().getDisplayMetrics().density);
        assertFalse(menu.isOpen);
        assertEquals(menuWidth, menu.getScrollX());

        // A smooth scroll moves on as frames are drawn.
        menu.toggleMenu();
        // After a second of clock time the scroll has finished. The one draw of the root view then
        // moves scrollX to its end: 0 when open, and menuWidth once closed again. isOpen is read
        // directly as a field.
        idle(1000);
        frame(menu.getRootView());
        assertTrue(menu.isOpen);
        assertEquals(0, menu.getScrollX());

        menu.toggleMenu();
        idle(1000);
        frame(menu.getRootView());
        assertFalse(menu.isOpen);
        assertEquals(menuWidth, menu.getScrollX());
    }
}
