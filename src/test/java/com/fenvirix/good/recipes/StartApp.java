/*
 * Runs the app end to end in native graphics mode against a RecipeServer on the port read from
 * RECIPE_SERVER_PORT, and reports what it finds on standard output instead of asserting. The
 * splash screen is launched as the launcher would launch it, and its next intent is used to build
 * the main activity. The test waits until the home list has rows or the error layout shows. It
 * then prints tabs, counters, carousel titles and collection names, draws the window into a PNG,
 * and always stops the server in the finally block.
 */
package com.fenvirix.good.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import recipeserver.RecipeServer;

/**
 * The start command (README): the recipe server stand-in on the configured port, then the app as
 * Android starts it, from the launcher to the main screen; prints what the screen shows and saves
 * a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // If the variable is missing or not a number, parseInt throws NumberFormatException here,
        // before any server has started.
        RecipeServer server = RecipeServer.start(Integer.parseInt(System.getenv("RECIPE_SERVER_PORT")));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // Advances the looper 1.5 seconds so the splash screen's delayed start of the next
            // activity runs. The intent is then read from the shadow, because Robolectric records
            // started activities rather than launching them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // visible() attaches the window so the decor view can be measured, laid out and later
            // drawn.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            View root = main.getWindow().getDecorView();
            // Layout runs on each poll so the row count is current. Rows or the error layout both
            // end the wait, so an unreachable server still produces output.
            AppTestSupport.idleUntil("the home screen", () -> {
                AppTestSupport.layout(root);
                return main.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE
                        || AppTestSupport.count(main.findViewById(R.id.mRecyclerView)) > 0;
            });
            AppTestSupport.layout(root);

            System.out.println("Server: http://127.0.0.1:" + server.port() + "/");
            System.out.println("Screen: " + main.getClass().getSimpleName());
            ViewPager tabs = main.findViewById(R.id.vpCategory);
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
                titles.add(tabs.getAdapter().getPageTitle(i));
            }
            System.out.println("Tabs: " + titles);
            System.out.println("Favourites: " + ((TextView) main.findViewById(R.id.tvFavCount)).getText());
            ViewPager foods = main.findViewById(R.id.caroselViewpager);
            List<CharSequence> foodNames = new ArrayList<>();
            // The carousel adapter may not be set. The null check then ends the loop with an empty
            // list instead of throwing.
            for (int i = 0; foods.getAdapter() != null && i < foods.getAdapter().getCount(); i++) {
                foodNames.add(foods.getAdapter().getPageTitle(i));
            }
            System.out.println("Today's foods: " + foodNames);
            RecyclerView collections = main.findViewById(R.id.mRecyclerView);
            List<CharSequence> names = new ArrayList<>();
            // Only rows that layout has created are named here; the count in brackets comes from
            // AppTestSupport.count and can exceed them.
            for (int i = 0; i < collections.getChildCount(); i++) {
                names.add(((TextView) collections.getChildAt(i).findViewById(R.id.tvName)).getText());
            }
            System.out.println("Collections: " + names + " (" + AppTestSupport.count(collections) + " in all)");
            if (main.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE) {
                System.out.println("Error: " + ((TextView) main.findViewById(R.id.tvErrorMessage)).getText());
            }

            // The 480 by 800 ARGB bitmap receives whatever the decor view draws at its laid-out
            // size. mkdirs creates target/screenshots if needed before the file is written.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/main.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
