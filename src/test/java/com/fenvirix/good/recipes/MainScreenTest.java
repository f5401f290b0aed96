/*
 * Checks MainActivity's five tab buttons and its favourites count. Each click must move vpCategory
 * to that page and colour only that tab's label with colorPrimary. The count shows how many
 * details the app store holds, but it is refreshed only by a header event on EventBus, never by an
 * item event.
 */
package com.fenvirix.good.recipes;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvirix.good.recipes.activity.MainActivity;
import com.fenvirix.good.recipes.custom.EventBus;
import com.fenvirix.good.recipes.model.Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the main screen's tabs and favourites count. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsShowTheirPageAndCountFollowsHeaderEvent() {
        AppTestSupport.pointAppAtServer();
        MyAppication app = MyAppication.getInstance();
        Detail saved = new Detail();
        saved.setId("5");
        // Inserted before the activity is built, so the count starts at 1.
        app.getAppStore().insertDetail(saved);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vpCategory);
        int[] tabs = {R.id.layoutTop, R.id.layoutCategory, R.id.layoutFilter, R.id.layoutShoppingList, R.id.layoutFavorites};
        int[] texts = {R.id.tvTop, R.id.tvCategory, R.id.tvFilter, R.id.tvShoppingList, R.id.tvFavorites};
        // Pages are visited out of order and end on 0, so each click must set its own page rather
        // than step from the previous one.
        for (int page : new int[]{2, 1, 4, 3, 0}) {
            main.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < texts.length; i++) {
                assertEquals(main.getColor(i == page ? R.color.colorPrimary : R.color.text_color),
                        ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
            }
        }

        TextView count = main.findViewById(R.id.tvFavCount);
        assertEquals("1", count.getText().toString());
        // Reinserting the same object with a new id adds a second stored detail, as the later
        // count of 2 shows.
        saved.setId("6");
        app.getAppStore().insertDetail(saved);
        EventBus.getInstance().publish(EventBus.getTypeItem());
        // An item event leaves the count unchanged.
        assertEquals("1", count.getText().toString());
        EventBus.getInstance().publish(EventBus.getTypeHeader());
        assertEquals("2", count.getText().toString());
    }
}
