package com.elbero.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elbero.stub.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

/**
 * Base of the app's tests: starts the API stand-in once on a free local port and points the app's
 * endpoints at it before the Application builds its clients.
 */
public abstract class AppTest {
    /**
     * This is static, so one server serves every test class in the JVM.
     */
    protected static ApiServer api;

    @BeforeClass
    public static void startApi() {
        if (api == null) {
            // Port 0 asks for any free port; getPort gives the one chosen.
            api = ApiServer.start(0);
        }
        // This runs for every class, also when the server was started by an earlier one.
        api.setToday(null);
        // These properties must be set before the Application builds its clients, so the app calls
        // the local server.
        System.setProperty("elbero.api.v1", "http://127.0.0.1:" + api.getPort() + "/v1");
        System.setProperty("elbero.api.v2", "http://127.0.0.1:" + api.getPort() + "/v2");
    }

    /** Runs the main looper, with the network threads working, until the condition holds. */
    protected static void await(BooleanSupplier done) {
        // There is a 15-second wall-clock limit; fail throws and ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The sleep lets network threads run, and idleFor then runs what they posted to
                // the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper for half a second, so replies still on their way come in. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition watches only the clock, so this just keeps the looper running for about
        // 500ms.
        await(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the list holds at least count items, laid out. */
    protected static void awaitItems(RecyclerView list, int count) {
        await(() -> list.getAdapter().getItemCount() >= count);
        layout(list);
    }

    protected static void layout(RecyclerView list) {
        // An exact 1080×1920 measure and layout makes the list create holders for the rows that
        // fit.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    protected static Intent started(Activity activity) {
        // This takes the next started intent off the queue and returns null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
