/*
 * Shared helpers for the Robolectric tests. pointAppAtServer starts one local RecipeServer for the
 * whole run and stores its address. pointAppAt also drops the cached Retrofit client and the
 * EventBus singleton, so each test starts with fresh network and subscriber state. idleUntil
 * drives the main looper until a condition holds, which is how tests wait for network answers;
 * layout, count, page and answerDialog then inspect the screens. The address helpers must be
 * called before an activity is built, since the activity reads the stored address when it starts.
 */
package com.fenvirix.good.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.custom.EventBus;
import com.fenvirix.good.recipes.network.ApiClient;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import recipeserver.RecipeServer;

/**
 * What the tests share: the recipe server stand-in (started once, on a free port), the stored
 * server address pointed at it, and waiting on the paused main looper.
 */
public final class AppTestSupport {
    /**
     * Static, so it outlives a single test: it is created on first use, never stopped, and reused
     * by every later test on the same port.
     */
    private static RecipeServer server;

    private AppTestSupport() {
    }

    /** Starts the server if needed and stores its address as the app's abi_nguon. */
    public static synchronized RecipeServer pointAppAtServer() {
        // The method is synchronized so two callers cannot both see null and start two servers.
        if (server == null) {
            // Port 0 lets the system pick a free port, which port() reads back for the address.
            server = RecipeServer.start(0);
        }
        pointAppAt("http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** Stores a base address, drops the cached Retrofit client and any earlier test's event subscribers. */
    public static void pointAppAt(String base) {
        PrefsManager.putString(MyAppication.getInstance(), PrefsManager.abiNguonKey, base);
        // With the cached client gone, the next request builds one for the new base address
        // instead of calling the previous one.
        ApiClient.setRetrofit(null);
        try {
            // The EventBus singleton field "instance" is cleared by reflection, so subscribers
            // registered by earlier tests' activities stop receiving events. If the field is
            // renamed, every caller fails with an AssertionError.
            Field instance = EventBus.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, because the HTTP answers are produced by real
        // threads outside the looper.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advancing the looper 10 ms runs posted callbacks and delayed ones that have come
            // due, and the 15 ms sleep gives the network threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was posted by the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out a view tree as a 480x800 screen would, so lists bind their rows. */
    public static void layout(View root) {
        // EXACTLY specs force a 480 by 800 size whatever the views' layout parameters ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    public static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so wait conditions can poll before the
        // screen has bound anything.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The fragment of that class among the activity's fragments (the main screen's pages). */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Only top-level fragments are searched, and the first instance of the class wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the ConfirmDialog shown; returns its message. */
    public static String answerDialog(FragmentActivity activity, int button) {
        // Idling first commits a pending dialog fragment transaction, so findFragmentByTag can see
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The idle after the click runs its posted consequences before the caller checks them.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
