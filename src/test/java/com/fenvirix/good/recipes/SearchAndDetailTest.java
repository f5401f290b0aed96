/*
 * Covers the search screen and the recipe detail screen against the local server, plus two list
 * adapters bound by hand without a running list. Searches go through the search helper, which
 * types into the input, fires the search editor action and waits until rows or the error layout
 * appear. Detail screens are built with an id extra and polled until their name view fills. The
 * detail tests cover a server load, a copy already in the store, an unknown id, an unreachable
 * address with a retry, and a direct onResponse call. Small helpers read text and visibility from
 * either an activity or a view.
 */
package com.fenvirix.good.recipes;

import static com.fenvirix.good.recipes.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.activity.RecipeDetailActivity;
import com.fenvirix.good.recipes.activity.SearchActivity;
import com.fenvirix.good.recipes.adapter.RecipeAdapter;
import com.fenvirix.good.recipes.adapter.RecipeListAdapter;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.custom.RecipeRowListener;
import com.fenvirix.good.recipes.model.Detail;
import com.fenvirix.good.recipes.model.Recipe;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 and 10: the search screen and the recipe detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndDetailTest {

    @Test
    public void searchListsPagesClearsAndCloses() {
        AppTestSupport.pointAppAtServer();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        // "chicken" yields 4 results, the first row holds the roast chicken recipe, and the clear
        // button is visible once the input has text.
        assertEquals(4, search(search, "chicken"));
        assertEquals("Lemon Herb Roast Chicken", text(list.getChildAt(0), R.id.tvName));
        assertEquals(View.VISIBLE, search.findViewById(R.id.imvClearText).getVisibility());

        // The single letter "e" fills a first page of 20 rows. Scrolling far past the end loads
        // the next page, and the list grows to 33 in all.
        assertEquals(20, search(search, "e"));
        list.scrollBy(0, 100_000);
        AppTestSupport.idleUntil("the second page", () -> count(list) > 20);
        assertEquals(33, count(list));

        // A query with no matches leaves the list empty and shows the no-recipe message in the
        // error layout.
        assertEquals(0, search(search, "zzz"));
        assertEquals(search.getString(R.string.message_no_recipe_found), text(search, R.id.tvErrorMessage));

        // Clearing empties the input and makes the clear button INVISIBLE rather than GONE. The
        // close button then finishes the activity.
        search.findViewById(R.id.imvClearText).performClick();
        assertEquals("", text(search, R.id.edtInputSearch));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.imvClearText).getVisibility());
        search.findViewById(R.id.tvClose).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void detailFromServerFillsEveryPart() {
        AppTestSupport.pointAppAtServer();
        RecipeDetailActivity detail = detail("3");
        AppTestSupport.idleUntil("the detail", () -> !text(detail, R.id.tvRecipeName).isEmpty());
        assertEquals("Chickpea and Spinach Curry", text(detail, R.id.tvRecipeName));
        assertTrue(text(detail, R.id.tvDesc).startsWith("A quick store-cupboard curry"));
        assertEquals("30 mins", text(detail, R.id.tvTime));
        assertEquals("Easy", text(detail, R.id.tvSkill));
        // The recipe's tags are joined one per line in tvOther.
        assertEquals("Vegan\nHealthy", text(detail, R.id.tvOther));
        RecyclerView ingredients = detail.findViewById(R.id.mRecyclerViewIngredient);
        assertEquals(8, count(ingredients));
        // The ingredient row text can only be read after a layout pass has created the child
        // views.
        AppTestSupport.layout(detail.getWindow().getDecorView());
        assertEquals("1 tbsp vegetable oil", text(ingredients.getChildAt(0), R.id.tvIngredient));
        // Method and nutrition are rendered into the web view as HTML through loadDataWithBaseURL.
        // The checks look for each section's wrapping div and its first item.
        String page = shadowOf((WebView) detail.findViewById(R.id.wvDetails)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<div class=\"method\"><ol class=\"method-steps\"><li><p>Soften the onion"));
        assertTrue(page.contains("<div class=\"nutrition\"><p class=\"nutrition-note\">Per serving"));
    }

    @Test
    public void savedCopyNeedsNoRequestAndErrorsOfferRetry() {
        AppTestSupport.pointAppAtServer();
        Detail saved = new Detail();
        saved.setId("3");
        saved.setName("Saved curry");
        // A stored copy is shown with no request. The name comes from the store, and the list_tp
        // string "rice__peas" splits on the double underscore into 2 ingredient rows. The loading
        // view is already gone right after setup.
        saved.setListTp("rice__peas");
        MyAppication.getInstance().getAppStore().insertDetail(saved);
        RecipeDetailActivity fromDatabase = detail("3");
        assertEquals("Saved curry", text(fromDatabase, R.id.tvRecipeName));
        assertEquals(2, count(fromDatabase.findViewById(R.id.mRecyclerViewIngredient)));
        assertEquals(View.GONE, fromDatabase.findViewById(R.id.loadingDialog).getVisibility());

        // An id the server does not know ends in the error layout, showing the server's message
        // text.
        RecipeDetailActivity unknown = detail("999");
        AppTestSupport.idleUntil("the error", () -> isShown(unknown, R.id.layout_error));
        assertEquals("Unknown recipe id: 999", text(unknown, R.id.tvErrorMessage));
        // A recipe whose ingredient list is empty still shows.
        unknown.onResponse("cake_detail", "{\"id\":\"999\",\"name\":\"Plain rice\",\"image\":\"\",\"des\":\"\","
                + "\"info\":\"\",\"ingredient\":\"\",\"list_ingredient\":\"[]\",\"method\":\"\",\"time_detail\":\"\",\"nutrition\":\"\"}");
        assertEquals("Plain rice", text(unknown, R.id.tvRecipeName));
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_error).getVisibility());

        // Nothing is expected to listen on port 1, so the request fails and the generic load-error
        // title is shown. Pointing back at the server and pressing retry then loads recipe 5 and
        // hides the error.
        AppTestSupport.pointAppAt("http://127.0.0.1:1/");
        RecipeDetailActivity offline = detail("5");
        AppTestSupport.idleUntil("the error", () -> isShown(offline, R.id.layout_error));
        assertEquals(offline.getString(R.string.title_load_data_error), text(offline, R.id.tvErrorMessage));
        AppTestSupport.pointAppAtServer();
        offline.findViewById(R.id.btnRetry).performClick();
        AppTestSupport.idleUntil("the retry", () -> !text(offline, R.id.tvRecipeName).isEmpty());
        assertEquals("Fluffy Pancakes", text(offline, R.id.tvRecipeName));
        assertEquals(View.GONE, offline.findViewById(R.id.layout_error).getVisibility());
    }

    /** A reused row bound to a recipe without info drops the time and tags of the recipe it showed before. */
    @Test
    public void reusedRowsDropTheEarlierRecipesLabels() {
        // The adapters are created and bound by hand on a single holder, so the same row view is
        // reused for a second recipe; that reuse is where stale labels would remain.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The info HTML holds one total-time span and one recipes span, and the adapters read the
        // time and the tag out of these spans.
        String info = "<span class=\"teaser-item__info-item teaser-item__info-item--total-time\">30 mins</span>"
                + "<span class=\"teaser-item__info-item teaser-item__info-item--recipes\">Healthy</span>";
        Recipe tagged = new Recipe();
        tagged.setId("1");
        tagged.setName("Tagged");
        tagged.setInfo(info);
        Recipe bare = new Recipe();
        bare.setId("2");
        bare.setName("Bare");
        RecipeListAdapter results = new RecipeListAdapter(activity, Arrays.asList(tagged, bare), position -> { });
        // The FrameLayout only serves as a parent for inflation; the holder is never attached to
        // it.
        RecyclerView.ViewHolder row = results.onCreateViewHolder(new FrameLayout(activity), results.getItemViewType(0));
        results.onBindViewHolder(row, 0);
        assertEquals("30 mins", text(row.itemView, R.id.tvTime));
        // Binding the bare recipe to the same holder must clear the time text and hide
        // layoutHealthy, rather than keep "30 mins" and the tag from the first bind.
        results.onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.tvTime));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.layoutHealthy).getVisibility());

        Detail savedTagged = new Detail();
        savedTagged.setInfo(info);
        // The favourites adapter gets the same check with Detail objects. An empty Detail has no
        // info, so tvHealthy must be reset to empty text.
        RecipeAdapter favourites = new RecipeAdapter(activity, Arrays.asList(savedTagged, new Detail()), new RecipeRowListener() {
            public void onRecipeClick(int position) {
            }

            public void onDeleteClick(int position) {
            }
        });
        ItemViewHolder favourite = favourites.onCreateViewHolder(new FrameLayout(activity), 0);
        favourites.onBindViewHolder(favourite, 0);
        assertEquals("Healthy", text(favourite.itemView, R.id.tvHealthy));
        favourites.onBindViewHolder(favourite, 1);
        assertEquals("", text(favourite.itemView, R.id.tvHealthy));
        assertEquals(View.GONE, favourite.itemView.findViewById(R.id.layoutHealthy).getVisibility());
    }

    /**
     * Types the word and fires IME_ACTION_SEARCH, as the keyboard's search key would. It waits for
     * either rows or the error layout, so a query with no results also ends the wait. It then lays
     * out the window and returns the row count.
     */
    private static int search(SearchActivity search, String word) {
        EditText input = search.findViewById(R.id.edtInputSearch);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.mRecyclerView);
        AppTestSupport.idleUntil(word, () -> count(list) > 0 || isShown(search, R.id.layout_error));
        AppTestSupport.layout(search.getWindow().getDecorView());
        return count(list);
    }

    private static RecipeDetailActivity detail(String id) {
        Intent intent = new Intent().putExtra("detail_id", id);
        // setup runs the activity through create, start and resume, so a copy already in the store
        // is on screen by the time this returns.
        return Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
    }

    private static boolean isShown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Accepts an activity or a view as the parent. Anything else fails the cast, and the view
     * found must be a TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
