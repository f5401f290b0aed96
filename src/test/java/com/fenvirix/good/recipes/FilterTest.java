/*
 * Drives the Filter tab and the RecipesFragment result list it opens. The first test expands and
 * collapses filter sections and checks the warning shown when nothing is ticked. It then ticks two
 * options, drags the calorie range bar with synthetic touches and reads the arguments handed to
 * the results fragment. The second test opens results directly through MainActivity.showFragment,
 * checks a row, opening a detail and going back. It then makes a page request fail and expects the
 * same page to be requested again and appended once the bottom is reached again.
 */
package com.fenvirix.good.recipes;

import static com.fenvirix.good.recipes.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.filter.FilterFragment;
import com.fenvirix.good.recipes.filter.RecipesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 8: the Filter tab and the filter results it stacks. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void filterTabSectionsChecksRangeAndOpensResults() {
        AppTestSupport.pointAppAtServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutFilter).performClick();
        View root = find(main, FilterFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        // The groups come from the server, so the test waits until the adapter reports rows.
        AppTestSupport.idleUntil("the filter groups", () -> count(list) > 0);
        // Diet (4 options), Meal (5), Cooking time (4): a header, three options and a footer each.
        assertEquals(15, count(list));
        assertEquals("Diet(4)", text(row(list, 0), R.id.tvHeader));
        assertEquals("Vegan", text(row(list, 2), R.id.tvName));
        // Row 4 is the Diet footer: the header is row 0 and the options are rows 1 to 3.
        assertEquals("Show more", text(row(list, 4), R.id.tvShowMore));

        // Expanding Diet shows its fourth option, so the count grows to 16 and the footer moves
        // from row 4 to row 5.
        row(list, 4).findViewById(R.id.tvShowMore).performClick();
        assertEquals(16, count(list));
        assertEquals("Dairy-free", text(row(list, 4), R.id.tvName));
        assertEquals("Show less", text(row(list, 5), R.id.tvShowMore));
        // After the expansion, Diet spans rows 0 to 5, Meal rows 6 to 10 and Cooking time starts
        // at row 11. Collapsing it removes its 3 options (16 − 3 = 13), leaving its footer at row
        // 12 with Show more hidden.
        row(list, 11).findViewById(R.id.imvCollapse).performClick();
        assertEquals(13, count(list));
        assertEquals(View.GONE, row(list, 12).findViewById(R.id.tvShowMore).getVisibility());

        // With nothing ticked, Filter shows the message_select_filter dialog instead of opening
        // results.
        root.findViewById(R.id.tvFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        assertEquals(main.getString(R.string.message_select_filter),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Row 2 is Vegan, and row 9 is Meal's third option after the collapse above; the test
        // expects these two ticks to give the id list checked later.
        row(list, 2).findViewById(R.id.imvCheck).performClick();
        row(list, 9).findViewById(R.id.imvCheck).performClick();
        assertEquals("Dinner", text(row(list, 9), R.id.tvName));
        // Laying out gives the range bar a real width to place the touch positions on.
        AppTestSupport.layout(main.getWindow().getDecorView());
        View bar = root.findViewById(R.id.rangeBar);
        // Touch x is computed as 8 dp of padding plus a fraction of the remaining track, so 0.7
        // and 0.4 of the track are expected to read as 700 and 400.
        float pad = 8 * main.getResources().getDisplayMetrics().density;
        float length = bar.getWidth() - 2 * pad;
        // Drags the right pin from 700 down to 400.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad + length * 0.7f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, pad + length * 0.4f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad + length * 0.4f, 10, 0));
        assertEquals("0", text(root, R.id.tvCaloMin));
        assertEquals("400", text(root, R.id.tvCaloMax));

        // With options ticked, the same button opens RecipesFragment, and its arguments carry the
        // id list and the calorie bounds as strings.
        root.findViewById(R.id.tvFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle args = find(main, RecipesFragment.class).getArguments();
        assertEquals("[202, 213]", args.getString("filter_id"));
        assertEquals("0", args.getString("min_calo"));
        assertEquals("400", args.getString("max_calo"));
    }

    /** The server stand-in answers msgCode 0 when calo_min > calo_max, so a swapped pair lists nothing. */
    @Test
    public void resultsMatchFilterPageAndOpenDetail() {
        AppTestSupport.pointAppAtServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = results(main, "[202, 213]", "0", "400");
        assertEquals(4, count(list));
        View first = list.getChildAt(0);
        assertEquals("Chickpea and Spinach Curry", text(first, R.id.tvName));
        first.performClick();
        // The first row's click starts a detail with detail_id "3".
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("detail_id"));
        Fragment results = find(main, RecipesFragment.class);
        // imvBack removes the results fragment, which isAdded reports once the looper has run the
        // transaction.
        results.getView().findViewById(R.id.imvBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.isAdded());

        RecyclerView vegetarian = results(main, "[201]", "0", "1000");
        // 20 rows is one full first page.
        assertEquals(20, count(vegetarian));
        // A page that fails is asked for again when the bottom is reached again.
        AppTestSupport.pointAppAt("http://127.0.0.1:1/");
        vegetarian.scrollBy(0, 100_000);
        View loading = find(main, RecipesFragment.class).getView().findViewById(R.id.layoutLoading);
        // The loading row hides again after the failure, which marks the failed request as
        // finished.
        AppTestSupport.idleUntil("the failed page", () -> loading.getVisibility() == View.GONE);
        AppTestSupport.pointAppAtServer();
        // Scrolling up a little and back down brings the list to its bottom again, which triggers
        // the request for the same page.
        vegetarian.scrollBy(0, -100);
        vegetarian.scrollBy(0, 100_000);
        AppTestSupport.idleUntil("the second page", () -> loading.getVisibility() == View.GONE);
        // 20 + 2 = 22: the retried second page is appended, so the failure skipped no page.
        assertEquals(22, count(vegetarian));
    }

    /**
     * Opens results through showFragment index 2 titled "Filters". It then waits for rows or the
     * error layout, so an answer that lists nothing ends the wait instead of timing out.
     */
    private static RecyclerView results(MainActivity main, String ids, String min, String max) {
        Bundle bundle = new Bundle();
        bundle.putString("filter_id", ids);
        bundle.putString("min_calo", min);
        bundle.putString("max_calo", max);
        main.showFragment(2, bundle, "Filters");
        shadowOf(Looper.getMainLooper()).idle();
        View root = find(main, RecipesFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        AppTestSupport.idleUntil("the results", () -> count(list) > 0
                || root.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        AppTestSupport.layout(main.getWindow().getDecorView());
        return list;
    }

    private static Fragment find(MainActivity main, Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // isAdded skips a results fragment already removed, so after going back and opening
            // results again the new screen is returned.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out tall enough to bind every row and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // A 3000 px tall measure binds every row at once, so findViewHolderForAdapterPosition
        // returns rows that would lie below an 800 px screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
