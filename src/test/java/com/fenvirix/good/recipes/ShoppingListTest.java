/*
 * Tests building shopping lists from a recipe's ingredient checkboxes and working with them on the
 * main activity's shopping list tab. Each list's ingredients are stored as one string joined by
 * double underscores, so each check reads both the store and the rows the tab draws from it. The
 * first test adds the checked ingredients and then all of them from a detail screen, and counts
 * the tab's rows. The second seeds two lists directly and walks through ticking, editing, deleting
 * single items and deleting a whole list until the empty message shows.
 */
package com.fenvirix.good.recipes;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.activity.RecipeDetailActivity;
import com.fenvirix.good.recipes.database.RecipeDatabaseHelper;
import com.fenvirix.good.recipes.filter.ShoppingListFragment;
import com.fenvirix.good.recipes.model.ShoppingList;
import com.fenvirix.good.recipes.prefs.AppConstants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 14: adding a recipe's ingredients to the shopping list, and the shopping list tab. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /**
     * Reads a text view in the child at position row. The list must already be laid out for that
     * child to exist.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void detailAddsCheckedOrAllIngredients() {
        AppTestSupport.pointAppAtServer();
        RecipeDatabaseHelper store = MyAppication.getInstance().getAppStore();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's list is found before the detail screen saves anything; the same RecyclerView
        // is checked again after switching to the tab.
        RecyclerView lists = AppTestSupport.page(main, ShoppingListFragment.class).requireView().findViewById(R.id.mRecyclerView);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent().putExtra(AppConstants.detailIdKey, "3")).setup().get();
        RecyclerView rows = detail.findViewById(R.id.mRecyclerViewIngredient);
        // Waiting for all 8 ingredient rows makes sure the recipe and its checkboxes are ready
        // before any tap.
        AppTestSupport.idleUntil("recipe 3", () -> AppTestSupport.count(rows) == 8);
        // Layout runs before each tap so the child at each position is current when it is clicked.
        Runnable tapRows1And3 = () -> {
            for (int row : new int[]{1, 3}) {
                AppTestSupport.layout(detail.getWindow().getDecorView());
                rows.getChildAt(row).findViewById(R.id.imvCheck).performClick();
            }
        };
        // Ticking rows 1 and 3 and adding saves only those two ingredients, joined with "__", and
        // the success dialog is answered.
        tapRows1And3.run();
        detail.findViewById(R.id.btnAddToShoppingList).performClick();
        assertEquals(detail.getString(R.string.message_add_shopping_list_success),
                AppTestSupport.answerDialog(detail, BUTTON_POSITIVE));
        // The second round of the same taps leaves no row ticked, and the button then adds all 8
        // ingredients as a second list.
        tapRows1And3.run();
        detail.findViewById(R.id.btnAddToShoppingList).performClick();

        // Two lists result, both tied to recipe 3 and named after it; the first holds the two
        // ticked ingredients and the second holds all 8.
        List<ShoppingList> saved = store.getAllShoppingLists();
        assertEquals(2, saved.size());
        assertEquals("1 onion, finely chopped__thumb-sized piece of ginger, grated", saved.get(0).getIngredient());
        assertEquals(8, saved.get(1).getListIngredient().size());
        for (ShoppingList list : saved) {
            assertEquals(3, list.getRecipe_id());
            assertEquals("Chickpea and Spinach Curry", list.getName());
        }

        // Idling first runs whatever was posted while the detail screen was in front, before the
        // tab is opened and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layoutShoppingList).performClick();
        AppTestSupport.layout(main.getWindow().getDecorView());
        // Each list takes one header row plus one row per ingredient: 2 + 1 rows for the first
        // list and 8 + 1 for the second.
        assertEquals(2 + 1 + 8 + 1, AppTestSupport.count(lists));
        assertEquals("Chickpea and Spinach Curry", text(lists, 0, R.id.tvHeader));
    }

    @Test
    public void tabEditsAndDeletesItemsAndLists() {
        AppTestSupport.pointAppAtServer();
        RecipeDatabaseHelper store = MyAppication.getInstance().getAppStore();
        // Soup with six items and Cake with one give 6 + 1 + 1 + 1 = 9 rows, with each header
        // above its items.
        String[][] data = {{"Soup", "salt__pepper__oil__rice__beans__corn"}, {"Cake", "flour"}};
        for (String[] entry : data) {
            ShoppingList list = new ShoppingList();
            list.setRecipe_id(7);
            list.setName(entry[0]);
            list.setIngredient(entry[1]);
            store.insertShoppingList(list);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutShoppingList).performClick();
        View page = AppTestSupport.page(main, ShoppingListFragment.class).requireView();
        RecyclerView lists = page.findViewById(R.id.mRecyclerView);
        View root = main.getWindow().getDecorView();
        AppTestSupport.layout(root);
        assertEquals(9, AppTestSupport.count(lists));

        // Row 1 is salt, the first item under the Soup header at row 0.
        View salt = lists.getChildAt(1);
        assertFalse(salt.findViewById(R.id.tvEdit).isShown());
        // A tap ticks the item and opens its row, which stays open when bound again; a second tap
        // unticks it and closes the row, which stays closed.
        for (boolean open : new boolean[]{true, false, true}) {
            salt.findViewById(R.id.layoutItem).performClick();
            assertEquals(open, salt.findViewById(R.id.tvEdit).isShown());
            // notifyDataSetChanged followed by layout forces a rebind, so salt is fetched again,
            // and its open or closed state must match what the tap set.
            lists.getAdapter().notifyDataSetChanged();
            AppTestSupport.layout(root);
            salt = lists.getChildAt(1);
            assertEquals(open, salt.findViewById(R.id.tvEdit).isShown());
        }
        assertTrue(salt.findViewById(R.id.tvDelete).isShown());
        // Edit shows a dialog fragment tagged "dialog". It appears only after an idle, and its
        // name field starts with the item's text.
        salt.findViewById(R.id.tvEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).requireView();
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals("salt", name.getText().toString());
        // A blank name is rejected with a toast and leaves the stored string unchanged. A real
        // name replaces only the first part of the joined string and keeps recipe id 7.
        name.setText("  ");
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(main.getString(R.string.message_input_ingredient), ShadowToast.getTextOfLatestToast());
        assertEquals("salt__pepper__oil__rice__beans__corn", store.getAllShoppingLists().get(0).getIngredient());
        name.setText("sea salt");
        dialog.findViewById(R.id.tv_done).performClick();
        ShoppingList soup = store.getAllShoppingLists().get(0);
        assertEquals("sea salt__pepper__oil__rice__beans__corn", soup.getIngredient());
        assertEquals(7, soup.getRecipe_id());

        AppTestSupport.layout(root);
        // Row 6 is corn, the last Soup item. The row is opened first so its delete action shows,
        // and confirming removes corn from the string and leaves 8 rows.
        lists.getChildAt(6).findViewById(R.id.layoutItem).performClick();
        lists.getChildAt(6).findViewById(R.id.tvDelete).performClick();
        assertEquals("Remove \"corn\" from the shopping list?", AppTestSupport.answerDialog(main, BUTTON_POSITIVE));
        assertEquals("sea salt__pepper__oil__rice__beans", store.getAllShoppingLists().get(0).getIngredient());
        AppTestSupport.layout(root);
        assertEquals(8, AppTestSupport.count(lists));

        // Row 7 now holds flour, Cake's only item, after the Soup header, 5 items and the Cake
        // header. Deleting it removes the whole Cake list, leaving 1 header plus 5 items, so 6
        // rows.
        lists.getChildAt(7).findViewById(R.id.layoutItem).performClick();
        lists.getChildAt(7).findViewById(R.id.tvDelete).performClick();
        AppTestSupport.answerDialog(main, BUTTON_POSITIVE);
        assertEquals(1, store.getAllShoppingLists().size());
        AppTestSupport.layout(root);
        assertEquals(6, AppTestSupport.count(lists));

        // The header's delete icon asks by list name and removes the whole list. With no lists
        // left, the tab shows the empty message.
        lists.getChildAt(0).findViewById(R.id.imvDelete).performClick();
        assertEquals("Delete the shopping list \"Soup\"?", AppTestSupport.answerDialog(main, BUTTON_POSITIVE));
        assertEquals(0, store.getAllShoppingLists().size());
        assertEquals(main.getString(R.string.message_shopping_list_empty),
                ((TextView) page.findViewById(R.id.tvErrorMessage)).getText().toString());
    }
}
