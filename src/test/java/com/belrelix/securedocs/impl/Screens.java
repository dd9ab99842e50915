/*
 * Helpers that drive the app's screens in Robolectric tests. bindTaskService first closes every
 * screen that start opened, then gives the shadow application a new TaskService's binder, so any
 * bindService to that component reaches it in-process, including one from a SpiceManager; tests
 * call it before anything runs tasks. waitFor alternates advancing the main looper's clock with
 * real sleeps, so both posted callbacks and background task threads make progress, and nextStarted
 * and loadAlbums build on it. The static started list links start to closeAll, which keeps one
 * test's screens from outliving it.
 */
package com.belrelix.securedocs.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.MetaAlbumList;
import com.belrelix.securedocs.core.service.TaskService;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import unnamed.ApiException;
import unnamed.Callback;
import unnamed.LoadAlbumsTask;

/**
 * The host's part for screen tests: the task service bound as on a device, the main looper run
 * while tasks finish, and the screens a user would touch.
 */
public final class Screens {

    private Screens() {
    }

    public static void bindTaskService() {
        // Closing first means screens left by an earlier test are torn down before the binding is
        // replaced.
        closeAll();
        // Robolectric.setupService builds a new TaskService on every call, so each binding starts
        // from a fresh service instance.
        shadowOf(SecureApp.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(SecureApp.getInstance(), TaskService.class),
                Robolectric.setupService(TaskService.class).onBind(null));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of 10 ms looper time plus 10 ms real sleep, so a condition that
        // never holds fails after roughly 30 s of real time; a condition that is already true runs
        // no round at all.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last idle runs callbacks posted during the final sleep, and the condition is then
        // checked again, so a result that lands in that window still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The next activity the app starts, once it starts one. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent queued and the get below removes it, so a second call waits for
        // the activity started after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Static, so it outlives each test instance; only closeAll empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the screens start opened, so they leave the event bus before the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            // A controller that throws while closing is skipped, so the rest are still closed and
            // the list is still cleared.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        started.clear();
    }

    /** The albums as LoadAlbumsTask gives them through a task manager, cached as the app caches them. */
    public static MetaAlbumList loadAlbums() throws InterruptedException {
        bindTaskService();
        SpiceManager taskManager = new SpiceManager(TaskService.class);
        taskManager.start(SecureApp.getInstance());
        AtomicReference<MetaAlbumList> loaded = new AtomicReference<>();
        // The task's TAG is the cache key, and ALWAYS_RETURNED accepts a cached value of any age,
        // so a list already cached under that key can come back instead of a fresh load.
        taskManager.execute(new LoadAlbumsTask(), LoadAlbumsTask.TAG, DurationInMillis.ALWAYS_RETURNED,
                new Callback<MetaAlbumList>() {
                    @Override
                    public void onSuccess(MetaAlbumList result) {
                        loaded.set(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        throw new AssertionError(e);
                    }
                });
        // Polls until onSuccess stores a result; if the task never succeeds this ends in the
        // timeout AssertionError.
        waitFor(() -> loaded.get() != null);
        taskManager.shouldStop();
        return loaded.get();
    }

    /** Taps the PIN pad's keys, once an earlier error's shake is over. */
    public static void typePin(Activity activity, String pin) {
        // 600 ms of looper time lets any delayed callbacks queued by an earlier wrong entry run
        // before the first key is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View pad = activity.findViewById(R.id.vPinView);
        for (char digit : pin.toCharArray()) {
            // Each character must equal the text of some button under vPinView; for example "12"
            // taps the button labelled 1 and then the one labelled 2.
            findButton(pad, String.valueOf(digit)).performClick();
        }
        // Idling afterwards delivers whatever the last key triggered, so the prompt can be read
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first Button whose text equals text, or null when
     * nothing under view matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The PIN screen's latest prompt. (Robolectric's TextSwitcher writes every text into the same
     * child, so that child is read rather than the one displayed.)
     */
    public static String prompt(Activity activity) {
        return ((TextView) ((TextSwitcher) activity.findViewById(R.id.vTsPinText)).getNextView()).getText().toString();
    }
}
