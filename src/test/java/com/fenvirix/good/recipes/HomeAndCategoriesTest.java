/*
 * Tests the Home tab, the Categories tab and the stacked CategoryRecipesFragment against the local
 * recipe server and against failing sources. Each test points the stored address somewhere and
 * builds a visible MainActivity, kept in main so the helpers can search its fragments, lay out its
 * window and read the intents it started. openCategory stacks a category screen through
 * showFragment, and categoryRecipes waits on it until rows or an error appear. The error tests use
 * a dead port, a connectivity manager with no active network and a private HttpServer that returns
 * msgCode answers and a body that is not JSON.
 */
package com.fenvirix.good.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.activity.RecipeDetailActivity;
import com.fenvirix.good.recipes.activity.SearchActivity;
import com.fenvirix.good.recipes.adapter.CategoryAdapter;
import com.fenvirix.good.recipes.filter.CategoryFragment;
import com.fenvirix.good.recipes.filter.CategoryRecipesFragment;
import com.fenvirix.good.recipes.filter.HomeFragment;
import com.fenvirix.good.recipes.filter.MainFragment;
import com.fenvirix.good.recipes.filter.RecipeItemFragment;
import com.fenvirix.good.recipes.model.Category;
import com.fenvirix.good.recipes.prefs.AppConstants;
import com.sun.net.httpserver.HttpServer;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4, 5, 6 (Home tab, Categories tab, CategoryRecipesFragment) and the request error paths under them. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCategoriesTest {
    /**
     * Assigned by start or directly by a test; every helper except shown and text reads it, so it
     * must be set before they are called.
     */
    private MainActivity main;

    @Test
    public void homeListsCollectionsAndFoodsAndOpensThem() {
        View home = start(HomeFragment.class);
        RecyclerView collections = home.findViewById(R.id.mRecyclerView);
        // Collections come from the server's home_page answer, so the test waits until the list
        // has rows.
        AppTestSupport.idleUntil("home_page", () -> AppTestSupport.count(collections) > 0);
        assertEquals(4, AppTestSupport.count(collections));
        // Row 3 is the fourth and last collection.
        assertEquals("Baking day", text(row(collections, 3), R.id.tvName));
        ViewPager carousel = home.findViewById(R.id.caroselViewpager);
        assertEquals(5, carousel.getAdapter().getCount());
        // The carousel adapter's page titles are recipe names; index 4 is the fifth and last page.
        assertEquals("Quinoa Tabbouleh", carousel.getAdapter().getPageTitle(4));

        // Laying out the window makes the carousel create its card fragments, which find can only
        // return after this.
        AppTestSupport.layout(main.getWindow().getDecorView());
        // The card is a child fragment of the carousel, reached through find's second-level
        // search.
        RecipeItemFragment card = find(RecipeItemFragment.class);
        card.requireView().findViewById(R.id.item_root).performClick();
        // A card click starts RecipeDetailActivity with the card's recipe id as detailIdKey.
        assertDetailStarted("35");
        home.findViewById(R.id.imvSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Tapping the second collection stacks CategoryRecipesFragment titled with the
        // collection's name and hides MainFragment behind it.
        row(collections, 1).performClick();
        RecyclerView list = categoryRecipes("Comfort food");
        assertTrue(find(MainFragment.class).isHidden());
        assertEquals(9, AppTestSupport.count(list));
        assertEquals("Slow-cooked Beef Chilli", text(row(list, 8), R.id.tvName));
    }

    @Test
    public void deadAddressShowsErrorsThenRetryLoads() {
        AppTestSupport.pointAppAt("http://127.0.0.1:1/");
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = find(HomeFragment.class).requireView();
        View categories = find(CategoryFragment.class).requireView();
        // The two screens fail independently, so the wait ends only when each shows its own error
        // layout.
        AppTestSupport.idleUntil("both errors", () -> shown(home, R.id.layout_error) && shown(categories, R.id.layout_error));
        // A failed connection is code -1: each screen shows its own text rather than the message.
        assertEquals(main.getString(R.string.message_no_recipe_found), text(home, R.id.tvErrorMessage));
        assertEquals(main.getString(R.string.message_get_category_error), text(categories, R.id.tvErrorMessage));
        // The carousel stays hidden while Home shows its error.
        assertFalse(shown(home, R.id.caroselViewpager));

        // Restoring the address before Retry makes the retried requests reach the server.
        AppTestSupport.pointAppAtServer();
        home.findViewById(R.id.btnRetry).performClick();
        categories.findViewById(R.id.btnRetry).performClick();
        RecyclerView collections = home.findViewById(R.id.mRecyclerView);
        RecyclerView grid = categories.findViewById(R.id.mRecyclerView);
        AppTestSupport.idleUntil("the lists", () -> AppTestSupport.count(collections) > 0 && AppTestSupport.count(grid) > 0);
        assertEquals(4, AppTestSupport.count(collections));
        assertTrue(shown(home, R.id.caroselViewpager));
        assertFalse(shown(home, R.id.layout_error));
        assertFalse(shown(categories, R.id.layout_error));
    }

    @Test
    public void categoriesGridHasAHeaderPerTypeAndAnEntryOpensItsRecipes() {
        start(HomeFragment.class);
        main.findViewById(R.id.layoutCategory).performClick();
        // The Categories tab is page 1 of vpCategory.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpCategory)).getCurrentItem());
        RecyclerView grid = find(CategoryFragment.class).requireView().findViewById(R.id.mRecyclerView);
        AppTestSupport.idleUntil("get_list_category", () -> AppTestSupport.count(grid) > 0);

        // Meal type (5), Cuisine (6), Collections (4): a full-width header, then the entries.
        SectionedRecyclerViewAdapter adapter = (SectionedRecyclerViewAdapter) grid.getAdapter();
        // The grid uses two spans: a header fills both and an entry takes one.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // 3 headers plus 5 + 6 + 4 entries gives 18 rows.
        assertEquals(18, adapter.getItemCount());
        for (int i = 0; i < 18; i++) {
            // Headers sit at 0, 0 + 1 + 5 = 6 and 6 + 1 + 6 = 13.
            boolean header = i == 0 || i == 6 || i == 13;
            assertEquals(header, adapter.getSectionItemViewType(i) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER);
            assertEquals(header ? 2 : 1, spans.getSpanSize(i));
        }
        assertEquals("Cuisine", text(row(grid, 6), R.id.tvHeader));
        // Row 3 is the third Meal type entry, and its count reads as the number followed by
        // "recipes".
        assertEquals("22 recipes", text(row(grid, 3), R.id.tvCount));
        // A category that comes without its recipe list counts no entries.
        assertEquals(0, new CategoryAdapter(main, new Category(), position -> { }).getContentItemsTotal());

        // Row 9 is the third Cuisine entry (header at 6, entries from 7), which the test expects
        // to open "Mexican".
        row(grid, 9).performClick();
        RecyclerView list = categoryRecipes("Mexican");
        assertEquals(4, AppTestSupport.count(list));
        assertEquals("Chicken Fajitas", text(row(list, 0), R.id.tvName));
    }

    @Test
    public void withAdReadyTheCategoriesOpenOneByThemselves() {
        MyAppication app = (MyAppication) RuntimeEnvironment.getApplication();
        // With adReady set, the Categories screen opens an entry by itself, without any click.
        app.setAdReady(true);
        app.setAdInterval(600); // the auto-exit timer stays far beyond what the test idles
        start(HomeFragment.class);
        // find returns null until the screen is stacked, so the condition polls for it.
        AppTestSupport.idleUntil("a category opened", () -> find(CategoryRecipesFragment.class) != null);
        assertEquals(20, AppTestSupport.count(categoryRecipes("Dinner"))); // Meal type's third entry
    }

    @Test
    public void categoryRecipesPageOnReachingTheBottomOpenADetailAndGoBack() {
        start(HomeFragment.class);
        // Category "103" named Dinner; the first page gives 20 rows.
        RecyclerView list = openCategory("103", "Dinner");
        assertEquals(20, AppTestSupport.count(list));
        View screen = find(CategoryRecipesFragment.class).requireView();

        // ScrollDirectionListener: bottom is when the list can scroll up but no further down.
        AppTestSupport.layout(main.getWindow().getDecorView());
        // A 400 px scroll leaves the list short of its bottom, so no page is requested yet.
        list.scrollBy(0, 400);
        assertFalse(shown(screen, R.id.layoutLoading));
        // An oversized scroll reaches the bottom, and the loading row shows at once while page 2
        // is requested.
        list.scrollBy(0, 1_000_000);
        assertTrue(shown(screen, R.id.layoutLoading));
        AppTestSupport.idleUntil("page 2", () -> AppTestSupport.count(list) > 20);
        // 20 + 2 = 22: page 2 is appended, not swapped in.
        assertEquals(22, AppTestSupport.count(list));
        assertFalse(shown(screen, R.id.layoutLoading));

        // Row 21 is the last row of page 2, whose detail id is expected to be "34".
        row(list, 21).performClick();
        assertDetailStarted("34");
        screen.findViewById(R.id.imvBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the category screen, so find returns null and MainFragment is shown again.
        assertNull(find(CategoryRecipesFragment.class));
        assertFalse(find(MainFragment.class).isHidden());
    }

    @Test
    public void offlineEachScreenShowsTheConnectionText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(HomeFragment.class);
        // openCategory still returns here because categoryRecipes also accepts the error layout.
        openCategory("103", "Dinner");
        // No request is made; code 404 carries the connection text, which the screens show as it is.
        for (Class<? extends Fragment> screen : java.util.Arrays.asList(HomeFragment.class, CategoryFragment.class, CategoryRecipesFragment.class)) {
            assertEquals(main.getString(R.string.message_connection_fail), text(find(screen).requireView(), R.id.tvErrorMessage));
        }
    }

    @Test
    public void serverMessagesAndABodyThatIsNotJson() throws IOException {
        // A private server on a free port picks its answer from the end of the request path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // home_page gets msgCode 404 with a message, get_list_category gets msgCode 0, and
            // every other path gets a body that is not JSON. The status is always 200, so each
            // error comes only from the body.
            byte[] body = (path.endsWith("/home_page") ? "{\"msgCode\":404,\"msgContent\":\"Closed today\",\"result\":null}"
                    : path.endsWith("/get_list_category") ? "{\"msgCode\":0,\"msgContent\":\"Resting\",\"result\":null}"
                    : "<html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AppTestSupport.pointAppAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            openCategory("103", "Dinner");
            View home = find(HomeFragment.class).requireView();
            View categories = find(CategoryFragment.class).requireView();
            View recipes = find(CategoryRecipesFragment.class).requireView();
            AppTestSupport.idleUntil("the errors", () -> shown(home, R.id.layout_error)
                    && shown(categories, R.id.layout_error) && shown(recipes, R.id.layout_error));
            assertEquals("Closed today", text(home, R.id.tvErrorMessage)); // msgCode 404: the server's message
            // With msgCode 0, the Categories screen shows its own text rather than the server's
            // "Resting".
            assertEquals(main.getString(R.string.message_get_category_error), text(categories, R.id.tvErrorMessage));
            // "<html>" (not .txt): title_load_data_error with code -1, shown as the screen's own text.
            assertEquals(main.getString(R.string.message_no_recipe_found), text(recipes, R.id.tvErrorMessage));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Points the app at the shared server and builds the visible activity into main, returning the
     * root view of the requested screen.
     */
    private View start(Class<? extends Fragment> screen) {
        AppTestSupport.pointAppAtServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        return find(screen).requireView();
    }

    private RecyclerView openCategory(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.recipeCategoryIdKey, id);
        bundle.putString(AppConstants.recipeCategoryNameKey, name);
        // showFragment index 1, titled with the category name, stacks CategoryRecipesFragment with
        // the id and name as arguments.
        main.showFragment(1, bundle, name);
        return categoryRecipes(name);
    }

    /** The stacked CategoryRecipesFragment: its title, and its list once the first answer came. */
    private RecyclerView categoryRecipes(String title) {
        // Idling commits the stacking transaction before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = find(CategoryRecipesFragment.class).requireView();
        assertEquals(title, text(screen, R.id.tvTitle));
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // Rows or the error layout both end the wait, so the error tests can reuse this helper.
        AppTestSupport.idleUntil(title, () -> AppTestSupport.count(list) > 0 || shown(screen, R.id.layout_error));
        return list;
    }

    /** The fragment of that class among the activity's fragments, or their own (the carousel's cards). */
    private <T extends Fragment> T find(Class<T> type) {
        // Searches the top-level fragments and then one level of their children. It returns null
        // instead of throwing, so tests can check that a screen is gone.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** The row at position, scrolled to and laid out as on screen. */
    private View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind the row; outside the 800 px screen it has no view
        // holder and the lookup would return null.
        list.scrollToPosition(position);
        AppTestSupport.layout(main.getWindow().getDecorView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertDetailStarted(String id) {
        // Consumes the next started intent, so each call checks a later one.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra(AppConstants.detailIdKey));
    }

    private static boolean shown(View parent, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
