/*
 * Supplies one page fragment per recipe to a ViewPager and also acts as the pager's page
 * transformer, scaling each page as it scrolls. getCount and getPageTitle read the recipes list
 * directly, and getItem builds a RecipeItemFragment from the recipe's string form and a starting
 * scale. transformPage shrinks the page's item_root layout by its distance from the centre.
 * getItemPosition has the existing fragment refresh its view before deferring to the base class.
 */
package com.fenvirix.good.recipes.adapter

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.custom.CaroselLinearLayout
import com.fenvirix.good.recipes.filter.RecipeItemFragment
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.prefs.AppConstants

class RecipePagerAdapter(
    fm: FragmentManager, private val activity: Activity,
    private val recipes: List<Recipe>
) : FragmentPagerAdapter(fm), ViewPager.PageTransformer {

    /**
     * Holds only the scale last worked out in getItem and is overwritten on every call.
     */
    private var selectedScale: Float = 0f

    override fun getCount(): Int {
        return recipes.size
    }

    override fun getItem(position: Int): Fragment {
        // Only the page at AppConstants.initialIndex starts at fullScale; every other page starts
        // at dimScale.
        selectedScale = if (position == AppConstants.initialIndex) AppConstants.fullScale else AppConstants.dimScale
        return RecipeItemFragment.newInstance(
            activity,
            recipes[position].toString(),
            selectedScale
        )
    }

    /**
     * The cast assumes every page is a RecipeItemFragment, which getItem guarantees.
     */
    override fun getItemPosition(`object`: Any): Int {
        (`object` as RecipeItemFragment).updateView()
        // The base PagerAdapter returns POSITION_UNCHANGED, so existing fragments are kept and
        // only their views are refreshed.
        return super.getItemPosition(`object`)
    }


    override fun getPageTitle(position: Int): CharSequence {
        return recipes[position].name
    }

    /**
     * Both branches give fullScale minus |position| times fadeScale; at position 0.5 the page
     * shrinks by half of fadeScale. The result is clamped at 0.
     */
    override fun transformPage(page: View, position: Float) {
        // Each page's view must contain a CaroselLinearLayout with the id item_root.
        val layout: CaroselLinearLayout = page.findViewById(R.id.item_root)
        var scale = AppConstants.fullScale
        scale = if (position > 0) {
            scale - position * AppConstants.fadeScale
        } else {
            scale + position * AppConstants.fadeScale
        }
        if (scale < 0) scale = 0f
        layout.setScaleBoth(scale)
    }
}
