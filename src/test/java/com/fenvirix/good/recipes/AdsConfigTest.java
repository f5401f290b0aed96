/*
 * Checks how the app gets its ads configuration and what it does with it. The first test starts
 * with nothing in memory and lets MainActivity fetch the ads text file from the local recipe
 * server. It then expects both the in-memory model and the string stored under saveAdsKey to be
 * filled. The second test seeds the stored string and expects it to be loaded into memory. It then
 * changes the stored string and expects the memory copy to win, with the promotion dialog showing
 * the first message and its positive button opening the store and finishing the activity.
 */
package com.fenvirix.good.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.custom.ConfirmDialog;
import com.fenvirix.good.recipes.network.ApiClient;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: BaseActivity.loadCachedData (memory, else stored string, else the ads .txt file) and the promotion dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    @Test
    public void withNothingStoredTheAdsFileIsFetchedAndCached() {
        // The application object is the one MainActivity fills, so getAdsModel reads the same
        // memory copy the activity loaded.
        MyAppication app = (MyAppication) RuntimeEnvironment.getApplication();
        // Must run before the activity is built, because the activity reads the stored address
        // when it starts.
        AppTestSupport.pointAppAtServer();
        // The memory copy must start empty, or loadCachedData would never fall through to the
        // file.
        assertNull(app.getAdsModel());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The file's answer is delivered on the main looper, so the test keeps idling it until the
        // model appears.
        AppTestSupport.idleUntil("the ads file", () -> app.getAdsModel() != null);

        // The requested name is the stored base address followed by "127/ads.txt", so it follows
        // whatever address is stored.
        assertEquals(PrefsManager.getString(app, PrefsManager.abiNguonKey) + "127/ads.txt", ApiClient.getFileName());
        assertEquals("Not now", app.getAdsModel().getMsg().getBtnNega());
        // The fetched JSON is also written under saveAdsKey, which is what a later launch reads
        // when memory is empty.
        assertTrue(PrefsManager.getString(app, PrefsManager.saveAdsKey).contains("\"btnNega\":\"Not now\""));
    }

    @Test
    public void storedMessageShowsThePromotionAndItsButtonOpensTheStore() {
        MyAppication app = (MyAppication) RuntimeEnvironment.getApplication();
        AppTestSupport.pointAppAtServer();
        PrefsManager.putString(app, PrefsManager.saveAdsKey, ads("Try Good Cakes", "com.example.cakes"));
        // The stored string goes to memory (the server's file has no package, so it was not fetched).
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("com.example.cakes", app.getAdsModel().getMsg().getPkg());

        // MainActivity reads the message before it calls loadCachedData, so the next main screen shows
        // it; the memory copy wins over a stored string changed meanwhile.
        PrefsManager.putString(app, PrefsManager.saveAdsKey, ads("Stale", "com.example.stale"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.example.cakes", app.getAdsModel().getMsg().getPkg());
        // The dialog is reached through its fragment tag "dialog", so this lookup depends on
        // ConfirmDialog being shown under that tag.
        AlertDialog dialog = (AlertDialog) ((ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Try Good Cakes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // "Later" is the btnNega value written by ads, so the button text comes from the message
        // rather than from a fixed string.
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper and only become visible after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.cakes", store.getDataString());
        assertTrue(main.isFinishing());
    }

    /**
     * Builds a stored JSON string with type 1 and a msg object, where only the message text and
     * package vary and the buttons are always "Install" and "Later". Arguments are concatenated
     * without escaping, so they must not contain quotes or backslashes.
     */
    private static String ads(String message, String pkg) {
        return "{\"type\":1,\"msg\":{\"msg\":\"" + message + "\",\"btnPos\":\"Install\",\"btnNega\":\"Later\",\"pkg\":\"" + pkg + "\"}}";
    }
}
