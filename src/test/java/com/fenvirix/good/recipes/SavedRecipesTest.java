/*
 * Exercises saving a recipe through the detail screen's menu item and managing saved recipes on
 * the main activity's favourites tab. Each step is checked against the store from getAppStore, so
 * the UI and the stored rows are seen to agree. The first test toggles one recipe on and off while
 * watching the menu icon and the main screen's favourite counter. The second seeds two rows
 * directly, then opens, edits and deletes them from the list until the empty message appears.
 */
package com.fenvirix.good.recipes;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.activity.RecipeDetailActivity;
import com.fenvirix.good.recipes.database.RecipeDatabaseHelper;
import com.fenvirix.good.recipes.filter.FavoritesFragment;
import com.fenvirix.good.recipes.model.Detail;
import com.fenvirix.good.recipes.prefs.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 13: saving a recipe from its detail, and the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class SavedRecipesTest {

    /**
     * Reads which drawable resource the menu item's icon was created from. As the test below
     * shows, ic_save means the recipe is not saved and ic_close means it is.
     */
    private static int bookmarkIcon(RecipeDetailActivity detail) {
        return shadowOf(shadowOf(detail).getOptionsMenu().findItem(R.id.action_search).getIcon()).getCreatedFromResId();
    }

    @Test
    public void bookmarkSavesThenAsksAndDeletes() {
        AppTestSupport.pointAppAtServer();
        RecipeDatabaseHelper store = MyAppication.getInstance().getAppStore();
        // The main activity is built first so its favourite counter already exists and can be seen
        // updating when the detail screen saves.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.tvFavCount);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent().putExtra(AppConstants.detailIdKey, "3")).setup().get();
        // The detail loads from the server asynchronously. Waiting for a non-empty name makes sure
        // the recipe data is in place before the first menu click.
        AppTestSupport.idleUntil("recipe 3", () -> ((TextView) detail.findViewById(R.id.tvRecipeName)).length() > 0);
        assertEquals(R.drawable.ic_save, bookmarkIcon(detail));

        // A first click on an unsaved recipe saves it at once with no dialog. It shows a toast,
        // stores the server's name under id "3" and raises the counter to 1.
        shadowOf(detail).clickMenuItem(R.id.action_search);
        assertEquals(detail.getString(R.string.message_add_bookmark_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Chickpea and Spinach Curry", store.getDetail("3").getName());
        assertEquals(R.drawable.ic_close, bookmarkIcon(detail));
        assertEquals("1", count.getText().toString());

        // On a saved recipe the same item asks first. A negative answer keeps the row; only a
        // positive answer deletes it, restores ic_save and drops the counter to 0.
        shadowOf(detail).clickMenuItem(R.id.action_search);
        assertEquals(detail.getString(R.string.message_delete_recipe), AppTestSupport.answerDialog(detail, BUTTON_NEGATIVE));
        assertTrue(store.hasDetail("3"));
        shadowOf(detail).clickMenuItem(R.id.action_search);
        AppTestSupport.answerDialog(detail, BUTTON_POSITIVE);
        assertFalse(store.hasDetail("3"));
        assertEquals(R.drawable.ic_save, bookmarkIcon(detail));
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void favouritesOpenEditAndDelete() {
        AppTestSupport.pointAppAtServer();
        // The rows go straight into the store before the main activity exists, so the favourites
        // tab shows them on its first load, with "28" in the second row.
        for (String id : new String[]{"10", "28"}) {
            Detail saved = new Detail();
            saved.setId(id);
            saved.setName("Recipe " + id);
            MyAppication.getInstance().getAppStore().insertDetail(saved);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutFavorites).performClick();
        View page = AppTestSupport.page(main, FavoritesFragment.class).requireView();
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        View root = main.getWindow().getDecorView();
        // Forces layout so the RecyclerView creates its child rows; before that, getChildAt has
        // nothing to return.
        AppTestSupport.layout(root);
        assertEquals("Recipe 28", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        // Tapping a row starts the detail activity with that row's id as the extra, here "28".
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("28", opened.getStringExtra(AppConstants.detailIdKey));

        // Delete buttons stay hidden until Edit is tapped, and tapping Edit also relabels it to
        // Done.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rlDelete).getVisibility());
        page.findViewById(R.id.tvEdit).performClick();
        AppTestSupport.layout(root);
        assertEquals("Done", ((TextView) page.findViewById(R.id.tvEdit)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rlDelete).getVisibility());

        // Confirming the delete on the first row removes "Recipe 10", which moves "Recipe 28" up
        // to position 0.
        list.getChildAt(0).findViewById(R.id.rlDelete).performClick();
        assertEquals(main.getString(R.string.message_delete_recipe), AppTestSupport.answerDialog(main, BUTTON_POSITIVE));
        AppTestSupport.layout(root);
        assertEquals(1, AppTestSupport.count(list));
        assertEquals("Recipe 28", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // The last row is deleted the same way. With the store empty, the page shows its error
        // layout with the empty-bookmark message.
        page.findViewById(R.id.tvEdit).performClick();
        AppTestSupport.layout(root);
        list.getChildAt(0).findViewById(R.id.rlDelete).performClick();
        AppTestSupport.answerDialog(main, BUTTON_POSITIVE);
        assertEquals(0, MyAppication.getInstance().getAppStore().getAllDetails().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_error).getVisibility());
        assertEquals(main.getString(R.string.message_bookmark_empty),
                ((TextView) page.findViewById(R.id.tvErrorMessage)).getText().toString());
    }
}
