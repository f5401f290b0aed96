/*
 * Gives the main pager one fragment per position, and takes the page count and titles from the
 * menu titles list in AppConstants. Position 0, and any position outside 1 to 4, gives the home
 * fragment. getItemPosition also serves as a refresh hook: when the pager asks again about its
 * pages, favorites and shopping list fragments reload their data.
 */
package com.fenvirix.good.recipes.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenvirix.good.recipes.filter.CategoryFragment;
import com.fenvirix.good.recipes.filter.FavoritesFragment;
import com.fenvirix.good.recipes.filter.FilterFragment;
import com.fenvirix.good.recipes.filter.HomeFragment;
import com.fenvirix.good.recipes.filter.ShoppingListFragment;
import com.fenvirix.good.recipes.prefs.AppConstants;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * The null check sits in a static helper so it can run inside the super(...) argument, because
     * no statement can come before the super call.
     */
    private static FragmentManager checkFragmentManager(FragmentManager fm) {
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        return fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = CategoryFragment.Companion.newInstance();
        } else if (position == 2) {
            fragment = FilterFragment.Companion.newInstance();
        } else if (position == 3) {
            fragment = ShoppingListFragment.Factory.create();
        } else if (position == 4) {
            fragment = FavoritesFragment.Companion.create();
        } else {
            fragment = HomeFragment.Companion.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        ArrayList<String> titles = AppConstants.INSTANCE.getMenuTitles();
        Integer count;
        if (titles != null) {
            count = titles.size();
        } else {
            count = null;
        }

        // A null titles list throws a NullPointerException here rather than giving zero pages.
        if (count == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        return count.intValue();
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkParameterIsNotNull(object, "object");
        if (object instanceof FavoritesFragment) {
            ((FavoritesFragment) object).reloadRecipes();
        } else if (object instanceof ShoppingListFragment) {
            ((ShoppingListFragment) object).loadShoppingLists();
        }

        // The default answer keeps existing fragments in place rather than recreating them. The
        // reload above is the only refresh they get.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be a valid index into the titles list, the same list that sets
        // getCount.
        return AppConstants.INSTANCE.getMenuTitles().get(position);
    }

    public MainPagerAdapter(FragmentManager fm) {
        super(checkFragmentManager(fm));
    }

}
