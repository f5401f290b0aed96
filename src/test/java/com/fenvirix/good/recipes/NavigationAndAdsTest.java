/*
 * Drives the main activity, the application's ad bookkeeping and the splash-started exit timer
 * under Robolectric. The tests advance the main looper by hand, so queued fragment transactions,
 * event deliveries and delayed posts run only when a test idles it. The first test stacks a
 * category screen, survives a recreate, then pops that screen and walks the exit dialog. The
 * second seeds preference counters and reads back the ad decision. The third swaps in a security
 * manager so the timed System.exit turns into an exception the test can catch.
 */
package com.fenvirix.good.recipes;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.activity.SplashActivity;
import com.fenvirix.good.recipes.custom.EventBus;
import com.fenvirix.good.recipes.filter.CategoryRecipesFragment;
import com.fenvirix.good.recipes.filter.MainFragment;
import com.fenvirix.good.recipes.prefs.AppConstants;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 15 and 16: Back on the main screen, ad gating and the timed exit. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAndAdsTest {

    @Test
    public void backPopsStackedScreenThenAsksBeforeExit() {
        AppTestSupport.pointAppAtServer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainFragment before = AppTestSupport.page(controller.get(), MainFragment.class);
        Bundle args = new Bundle();
        args.putString(AppConstants.recipeCategoryIdKey, "103");
        // showFragment with 1 and a bundle holding category id "103" stacks the category screen.
        // The commit is queued, so the looper is idled before checking that the main page is
        // hidden.
        controller.get().showFragment(1, args, "Dinner");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before.isHidden());

        // A rotation brings back the stacked screen over the one main screen.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the restored main screen and the stacked category screen both sit in
        // child_fragment_container. A count of 2 proves that no second main screen was added on
        // top of the restored one.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.child_fragment_container).count());
        MainFragment home = AppTestSupport.page(main, MainFragment.class);
        assertTrue(home.isHidden());
        AppTestSupport.page(main, CategoryRecipesFragment.class);
        // The old screens' event subscriptions went with their views.
        EventBus.getInstance().publish(EventBus.getTypeHeader());
        EventBus.getInstance().publish(EventBus.getTypeItem());
        shadowOf(Looper.getMainLooper()).idle();

        // The first back pops the category screen and unhides the main one. The lookup for the
        // category page then throws AssertionError, which shows that the screen was removed and
        // not just hidden.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isHidden());
        assertEquals(View.VISIBLE, home.requireView().getVisibility());
        assertThrows(AssertionError.class, () -> AppTestSupport.page(main, CategoryRecipesFragment.class));

        // With nothing stacked, back opens the exit dialog instead. The negative button keeps the
        // activity running; only a second back answered positively finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.message_exit_app), AppTestSupport.answerDialog(main, BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppTestSupport.answerDialog(main, BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void showAdCountsAndDailyClickLimit() {
        MyAppication app = MyAppication.getInstance();
        PrefsManager prefs = PrefsManager.INSTANCE;
        // Seeds the shown-ad counter at 3. One showAd call raises it to 4 and has already called
        // onAdNotShown before the assertions run, with no idling in between.
        PrefsManager.putInt(app, PrefsManager.countAdsKey, 3);
        StringBuilder calls = new StringBuilder();
        app.showAd(new MyAppication.AdCloseListener() {
            public void onAdNotShown() {
                calls.append("not shown");
            }

            public void onAdShown() {
                calls.append("shown");
            }
        });
        assertEquals(4, PrefsManager.getInt(app, PrefsManager.countAdsKey));
        assertEquals("not shown", calls.toString());

        long now = Calendar.getInstance().getTimeInMillis();
        // Three clicks stamped one hour ago keep ads off. Moving the stamp back to 25 hours ago
        // lets refreshAdState turn ads back on and reset the click count to 0.
        PrefsManager.putInt(app, prefs.getCountClickKey(), 3);
        prefs.putLong(app, prefs.getTimeClickKey(), now - 3_600_000L);
        app.refreshAdState();
        assertFalse(app.shouldShowAd());
        prefs.putLong(app, prefs.getTimeClickKey(), now - 25 * 3_600_000L);
        app.refreshAdState();
        assertTrue(app.shouldShowAd());
        assertEquals(0, PrefsManager.getInt(app, prefs.getCountClickKey()));
    }

    /** System.exit would end the test JVM: a security manager turns it into an exception here. */
    @Test
    @SuppressWarnings("removal")
    public void adReadyClosesAppAfterInterval() {
        AppTestSupport.pointAppAtServer();
        // Starting the splash activity with the tudong and timeTuDong extras arms the exit timer.
        // The main activity built afterwards is the one that ends up finishing.
        Robolectric.buildActivity(SplashActivity.class, new Intent()
                .putExtra("tudong", true).putExtra("timeTuDong", 2)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The previous manager is kept so the finally block restores it even when an assertion
        // fails, leaving later tests in the same JVM with normal exit behaviour.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes and only exit is intercepted.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Idling 119 seconds must not reach the timer, but 2 more seconds must. So the exit
            // fires after more than 119 and at most 121 seconds of looper time, with status 0, and
            // the activity is also marked finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
            assertFalse(main.isFinishing());
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
            assertEquals("exit 0", exit.getMessage());
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
