/*
 * Robolectric test that launches the splash activity, then loops: it dumps the current screen,
 * waits for the activity that screen starts, builds that one and repeats until no new activity
 * starts within the wait. Each screen's visible texts go to standard output, and a PNG drawn with
 * native graphics goes to target/screens, numbered from 01. Screens.bindTaskService is called
 * before the first activity is built.
 */
package com.belrelix.securedocs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelix.securedocs.impl.Screens;
import com.belrelix.securedocs.impl.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the launcher activity as a device would (the backend stand-in must be running
 * on api_url), follows each screen the app opens, prints its visible texts and saves it to
 * target/screens/NN-Name.png. Nothing is typed: what a user enters stays with the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        Screens.bindTaskService();
        // The result of mkdirs is ignored, so an output folder that already exists is used as it
        // is.
        new File("target/screens").mkdirs();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // n numbers the screens from 1, and the loop ends when next returns null.
        for (int n = 1; screen != null; n++) {
            show(screen, n);
            screen = next(screen);
        }
    }

    private static Activity next(Activity activity) throws Exception {
        // Polls up to 500 times, each time advancing the main looper by 10 ms of virtual time and
        // sleeping 10 ms of real time. A screen therefore gets about 5 s of virtual time, and at
        // least 5 s of wall time, before the run stops.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                // The intent's component names the target class, which is loaded by name and built
                // with that same intent so its extras reach it.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void show(Activity activity, int n) throws Exception {
        // Runs pending main-thread work first, so the captured views show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + n + ": " + activity.getClass().getSimpleName() + texts);
        // The bitmap takes the decor view's size after setup. PNG is lossless and ignores the
        // quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // %02d pads the number, so screen 3 of SplashActivity is saved as 03-SplashActivity.png
        // and the files sort in order.
        String name = String.format("target/screens/%02d-%s.png", n, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is invisible or gone is skipped with all its children, so hidden texts are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Every non-empty TextView, buttons and edit fields included, adds one indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        // Children are visited depth-first in child order, so the printed texts follow the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
