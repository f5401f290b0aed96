/*
 * Shows a filter screen that loads recipe categories from the server, lists each category as a
 * section of selectable recipes, and lets the user pick a calorie range before opening the results
 * screen. onViewCreated calls initViews, which wires the views and starts the request, and results
 * come back through the overridden onLoadStart, logResponse and logError hooks, which switch the
 * loading view, the error layout and the adapter sections. The categories list is shared:
 * logResponse replaces it, and the tvFilter click reads selections from it. Selection, expand and
 * show-more flags live on the model objects, and every toggle redraws the whole adapter.
 */
package com.fenvirix.good.recipes.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appyvet.materialrangebar.RangeBar
import com.bumptech.glide.Glide
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.activity.MainActivity
import com.fenvirix.good.recipes.adapter.FilterCategoryAdapter
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.custom.ConfirmDialog
import com.fenvirix.good.recipes.custom.LoadingDialog
import com.fenvirix.good.recipes.custom.RecipeActionListener
import com.fenvirix.good.recipes.model.Category
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.prefs.AppConstants
import com.fenvirix.good.recipes.prefs.CommonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class FilterFragment : BaseFragment() {

    companion object {
        fun newInstance(): FilterFragment {
            return FilterFragment()
        }
    }

    /**
     * Set in onCreateView and read with !! everywhere else, so callers must run after inflation;
     * onDestroyView does not clear it.
     */
    private var rootView: View? = null
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Empty until the first successful parse, so a filter tap before then always finds no
     * selection and shows the dialog.
     */
    private var categories: ArrayList<Category> = arrayListOf()
    /**
     * When true, rlCalo is hidden and the icon is ic_cong; it starts false to match the ic_tru
     * icon set in initViews.
     */
    private var caloExpanded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_filter, container, false)
        return rootView
    }

    /**
     * Anonymous TypeToken subclass keeps the full generic type, so Gson builds Category elements
     * rather than untyped maps.
     */
    class CategoryListType : TypeToken<ArrayList<Category>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnRetry -> {
                // Sends the same request as initViews, and the hooks below replace the sections
                // and error state again.
                request(ApiClient.createService(activity as BaseActivity).getFilterList(), true)
            }

            R.id.imvCollapseCalo -> {
                caloExpanded = !caloExpanded
                if (caloExpanded) {
                    rootView!!.findViewById<ImageView>(ViewIds.imvCollapseCalo).setImageResource(R.drawable.ic_cong)
                    rootView!!.findViewById<RelativeLayout>(ViewIds.rlCalo).visibility = View.GONE
                } else {
                    rootView!!.findViewById<ImageView>(ViewIds.imvCollapseCalo).setImageResource(R.drawable.ic_tru)
                    rootView!!.findViewById<RelativeLayout>(ViewIds.rlCalo).visibility = View.VISIBLE
                }
            }

            R.id.tvFilter -> {
                var arr = arrayListOf<Recipe>()
                // Gathers selectedRecipes() from every category. The cast is unchecked, so a null or
                // non-ArrayList result throws here.
                categories.forEach { arr.addAll(it?.selectedRecipes() as ArrayList<Recipe>) }
                // With nothing selected, a confirm dialog is shown instead, and only if
                // fragmentManager is available.
                if (arr.isEmpty()) {
                    fragmentManager?.let {
                        val dialogFragment = ConfirmDialog.newInstance(
                            "",
                            getString(R.string.message_select_filter),
                            getString(R.string.title_close),
                            ""
                        )
                        dialogFragment.show(it, "dialog")
                    }
                } else {
                    // ids.toString() gives the list's bracketed form, so ids 3 and 7 are sent as
                    // the single string "[3, 7]".
                    val ids = arr.map { x -> x.id }
                    CommonUtils.log("filterIds : $ids")
                    val bundle: Bundle = Bundle().apply {
                        putString(AppConstants.filterIdKey, ids.toString())
                        // These labels are kept in sync by the range bar listener; until the bar
                        // moves they hold the layout's initial text.
                        putString(AppConstants.maxCaloKey, rootView!!.findViewById<TextView>(ViewIds.tvCaloMax).text.toString().trim())
                        putString(AppConstants.minCaloKey, rootView!!.findViewById<TextView>(ViewIds.tvCaloMin).text.toString().trim())
                    }
                    (activity as MainActivity).showFragment(2, bundle, getString(R.string.action_filters))
                }
            }
        }
    }

    fun initViews() {
        // Puts the animated loading image from assets into the loading view shown by onLoadStart.
        Glide.with(this)
            .load("file:///android_asset/images/ic_loading.gif")
            .into(rootView!!.findViewById<ImageView>(ViewIds.imvLoading))
        rootView!!.findViewById<ImageView>(ViewIds.imvCollapseCalo).setImageResource(R.drawable.ic_tru)
        rootView!!.findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        // Pull-to-refresh is turned off, so the list only reloads through the retry button.
        rootView!!.findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isEnabled = false
        rootView!!.findViewById<RecyclerView>(ViewIds.mRecyclerView).layoutManager = LinearLayoutManager(activity)
        adapter = SectionedRecyclerViewAdapter()
        // Turns off nested scrolling for the RecyclerView so it does not scroll on its own inside
        // its parent.
        ViewCompat.setNestedScrollingEnabled(rootView!!.findViewById<RecyclerView>(ViewIds.mRecyclerView), false)
        rootView!!.findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = adapter

        // Copies both pin values into the min and max labels on every change; the filter click
        // reads those labels.
        rootView!!.findViewById<RangeBar>(ViewIds.rangeBar).setOnRangeBarChangeListener { _, _, _, leftPinValue, rightPinValue ->
            run {
                rootView!!.findViewById<TextView>(ViewIds.tvCaloMin).text = leftPinValue
                rootView!!.findViewById<TextView>(ViewIds.tvCaloMax).text = rightPinValue

            }
        }
        // The request starts before the click listeners below are set, so its hooks may change
        // views before the buttons respond.
        request(ApiClient.createService(activity as BaseActivity).getFilterList(), true)
        rootView!!.findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        rootView!!.findViewById<ImageView>(ViewIds.imvCollapseCalo).setOnClickListener(this)
        rootView!!.findViewById<TextView>(ViewIds.tvFilter).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides the loader and shows the error layout; for code 404 the server message is shown as is,
     * and any other code, such as 500, gets the generic category error string.
     */
    override fun logError(url: String, errorMessage: String, code: Int) {
        super.logError(url, errorMessage, code)
        var loadingDialog = rootView!!.findViewById<LoadingDialog>(ViewIds.loadingDialog)
        loadingDialog.visibility = View.GONE
        rootView!!.findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
        var tvErrorMessage = rootView!!.findViewById<TextView>(ViewIds.tvErrorMessage)
        if (code == 404) {
            tvErrorMessage.text = errorMessage
        } else {
            tvErrorMessage.text = getString(R.string.message_get_category_error)
        }
    }

    override fun logResponse(url: String, data: String) {
        super.logResponse(url, data)
        try {
            // Any parse failure falls through to the catch block, which shows the generic error.
            categories = Gson().fromJson<ArrayList<Category>>(data, CategoryListType().type)
            // Old sections are removed first, so a retry rebuilds the list and does not add to it.
            adapter?.removeAllSections()
            if (!categories.isNullOrEmpty()) {
                rootView!!.findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.GONE
                for (item in categories) {
                    // One section per category, and all sections share the same adapter; each
                    // listener flips a flag on the model and redraws everything.
                    adapter?.addSection(FilterCategoryAdapter(activity as BaseActivity, item, object : RecipeActionListener {
                        override fun onRecipeSelected(recipe: Recipe) {
                            // Flips the recipe's select flag, which selectedRecipes() reads later;
                            // a null select throws on the !!.
                            val select = recipe?.select
                            recipe?.select = !select!!
                            adapter?.notifyDataSetChanged()
                        }

                        override fun onCollapseClick(category: Category) {
                            // Flips the category's expand flag, and the section reads it when the
                            // list is redrawn.
                            val expandCategory = category?.expand
                            category?.expand = !expandCategory!!
                            adapter?.notifyDataSetChanged()
                        }

                        override fun onShowMoreClick(category: Category) {
                            // Flips showMore the same way; a null value throws on the !!.
                            val viewMore = category?.showMore
                            category?.showMore = !viewMore!!
                            adapter?.notifyDataSetChanged()
                        }
                    }))
                }
            } else {
                // A list that is null or empty is treated like a failure and shows the generic
                // error.
                rootView!!.findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
                var tvErrorMessage = rootView!!.findViewById<TextView>(ViewIds.tvErrorMessage)
                tvErrorMessage.text = getString(R.string.message_get_category_error)
            }
        } catch (e: Exception) {
            // Covers parse and section-building exceptions; sections already added stay in place.
            rootView!!.findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
            var tvErrorMessage = rootView!!.findViewById<TextView>(ViewIds.tvErrorMessage)
            tvErrorMessage.text = getString(R.string.message_get_category_error)
        }
        // Reached after success and after a caught failure, so the loader is always hidden once a
        // response arrives.
        var loadingDialog = rootView!!.findViewById<LoadingDialog>(ViewIds.loadingDialog)
        loadingDialog.visibility = View.GONE
        // Refreshes the RecyclerView after its sections have been removed and rebuilt.
        rootView!!.findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the loader while a request runs; logResponse or logError hides it again.
     */
    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        var loadingDialog = rootView!!.findViewById<LoadingDialog>(ViewIds.loadingDialog)
        loadingDialog.visibility = View.VISIBLE
    }
}
