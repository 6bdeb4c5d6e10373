package com.lorderex.bansui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README "## Start"), not a test: `mvn -B test -Dtest=Start`. The runner has started the
 * backend replacement and pointed bansui.base_url at it; Robolectric creates the Application and
 * the launcher Activity named by the manifest. Prints the screen shown and saves its window as
 * target/start.png, then lets the splash run on and does the same for the screen it opens
 * (target/start-next.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = show(Robolectric.buildActivity(first, launch).setup().get(), "target/start.png");

        // The user grants the location and phone permissions the splash asks for after its count-down.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(shown).getNextStartedActivity();
        }
        if (next != null) {
            Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(second, next).setup().get(), "target/start-next.png");
        }
    }

    /** Runs the main looper until the window has not changed for a second, then prints and saves it. */
    private static Activity show(Activity activity, String png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String last = "";
        long stableSince = System.currentTimeMillis(), end = stableSince + 15000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder state = new StringBuilder();
            describe(decor, state);
            if (!state.toString().equals(last)) {
                last = state.toString();
                stableSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        System.out.println("Shown: " + activity.getClass().getName());
        System.out.print(texts(decor, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + new File(png).getAbsolutePath());
        return activity;
    }

    private static void describe(View v, StringBuilder out) {
        out.append(v.getClass().getName()).append(v.getVisibility());
        if (v instanceof TextView) out.append(((TextView) v).getText());
        if (v instanceof android.widget.ImageView) out.append(((android.widget.ImageView) v).getDrawable());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) out.append("  ").append(t.getText()).append('\n');
            else if (t.getHint() != null && t.getHint().length() > 0) out.append("  [").append(t.getHint()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
