/*
 * Robolectric tests of the app's start. The first checks stored preferences and ad state once
 * SplashActivity is set up. It then advances the main looper so the splash starts MainActivity and
 * finishes, and builds MainActivity from that intent to check its five-page pager and favorites
 * count. The second checks that launch extras on the splash set the ad flag and interval on
 * MyAppication.
 */
package com.fenvirix.good.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.activity.SplashActivity;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start, from the application to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void splashOpensMainScreenWithFiveTabs() {
        // The cast works only while MyAppication is the application Robolectric creates; otherwise
        // it throws ClassCastException.
        MyAppication app = (MyAppication) RuntimeEnvironment.getApplication();
        // This is checked before pointAppAtServer runs, so the loopback URL is already stored at
        // this point; an unset RECIPE_SERVER_PORT puts the text null into the expected URL.
        assertEquals("http://127.0.0.1:" + System.getenv("RECIPE_SERVER_PORT") + "/",
                PrefsManager.getString(app, PrefsManager.abiNguonKey));
        AppTestSupport.pointAppAtServer();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(2, PrefsManager.getInt(app, PrefsManager.INSTANCE.getCountCheckRateKey()));
        assertEquals(0, PrefsManager.getInt(app, PrefsManager.countAdsKey));
        assertFalse(app.getAdReady());
        // Setup starts nothing, so the move to MainActivity waits on the main looper.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Runs the main-looper tasks that fall due within 1500 ms of fake time; the start of
        // MainActivity has to fall within that span for the next checks to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // This is null if nothing was started, and then the next line throws a
        // NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.vpCategory);
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the five pages.
        assertEquals("Favorites", pager.getAdapter().getPageTitle(4));
        assertEquals("0", ((TextView) main.findViewById(R.id.tvFavCount)).getText().toString());
    }

    @Test
    public void splashExtrasSetAutoExit() {
        MyAppication app = (MyAppication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SplashActivity.class).putExtra("tudong", true).putExtra("timeTuDong", 2);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        assertTrue(app.getAdReady());
        assertEquals(2, app.getAdInterval());
    }
}
