/*
 * Shows recipe categories as a sectioned two-column grid and opens a recipe list in MainActivity
 * when an item is tapped. After the view is created, initViews builds the grid and sends the
 * category request. The request callbacks onLoadStart, logResponse and logError then show or hide
 * the loading, error and list views. logResponse parses the reply into the shared categories list
 * and rebuilds one section per category. The retry button repeats the category request, and the
 * search icon opens SearchActivity.
 */
package com.fenvirix.good.recipes.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.activity.MainActivity
import com.fenvirix.good.recipes.activity.SearchActivity
import com.fenvirix.good.recipes.adapter.CategoryAdapter
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.custom.ItemClickListener
import com.fenvirix.good.recipes.custom.LoadingDialog
import com.fenvirix.good.recipes.custom.ScrollDirectionListener
import com.fenvirix.good.recipes.model.Category
import com.fenvirix.good.recipes.prefs.AppConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class CategoryFragment : BaseFragment() {
    private var rootView: View? = null
    /**
     * Offset for the paged name search. It grows by pageSize on each bottom reach, so successive
     * calls send 20, 40, 60.
     */
    private var page = 0
    private var loading: Boolean = false
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Holds every category parsed so far. Each response appends to it rather than replacing it,
     * and the error view is shown only while it is empty.
     */
    private var categories = ArrayList<Category>()
    private val pageSize = 20
    private var query = ""

    /**
     * Uses requireView throughout, so it must run after onCreateView has returned a view, which is
     * why onViewCreated calls it.
     */
    private fun initViews() {
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(requireView().findViewById<ImageView>(
        ViewIds.imvLoading
        ))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isEnabled = false
        // Two spans per row. Items take one span each and so sit two to a row, while headers take
        // both spans.
        val mGridLayoutManager = GridLayoutManager(context, 2)
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A section header spans the whole row
                    val viewType: Int? = adapter?.getSectionItemViewType(position)
                    return if (viewType != null && viewType == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) 2 else 1
                }
            }
        val mRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView)
        mRecyclerView.layoutManager = mGridLayoutManager
        adapter = SectionedRecyclerViewAdapter()
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(ViewIds
                .mRecyclerView), false)

        mRecyclerView.adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).addOnScrollListener(object :
        ScrollDirectionListener() {
            override fun onReachedBottom() {
                super.onReachedBottom()
                // Paging only happens while loading is true. Each trigger advances the offset
                // before sending the search, and shows the bottom loading strip.
                if (loading) {
                    page += pageSize
                    val activity =  requireActivity()
                    request(ApiClient.createService(activity as BaseActivity).searchByName(query, pageSize, page), false)
                    requireView().findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.VISIBLE
                }
            }
        })

        val activity =  requireActivity()
        // First load of the category list. Its result arrives in logResponse, or in logError if
        // the request fails.
        request(ApiClient.createService(activity as BaseActivity).getCategoryList(), true)
        requireView().findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.imvSearch).setOnClickListener(this)
    }

    /**
     * Failure callback. It clears the bottom loader, the dialog and the refresh spinner. The error
     * panel appears only if nothing has been loaded yet, so later failures leave the existing list
     * on screen.
     */
    override fun logError(url: String, errorMessage: String, errorCode: Int) {
        super.logError(url, errorMessage, errorCode)
        requireView().findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        if (categories.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
            var message = errorMessage
            // A 404 shows the message passed in. Any other code shows the generic category error
            // string.
            if (errorCode == 404) {
                message = errorMessage
            } else {
                message = getString(R.string.message_get_category_error)
            }
            requireView().findViewById<TextView>(ViewIds.tvErrorMessage).setText(message)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.GONE
        }
    }

    /**
     * Success callback. It parses the body as a list of Category, appends it to categories, and
     * rebuilds every section from the full list. Each header and item cell is rendered by
     * CategoryAdapter.
     */
    override fun logResponse(url: String, data: String) {
        super.logResponse(url, data)
        try {
            val type = object : TypeToken<ArrayList<Category>>() {}.type
            val temps: ArrayList<Category> = Gson().fromJson(data, type)
            categories.addAll(temps)
            // Sections are cleared before being re-added so that each category appears once per
            // rebuild, even though categories keeps growing.
            adapter?.removeAllSections()
            if (categories.isNotEmpty()) {
                requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.GONE
                for (category in categories) {
                    adapter?.addSection(CategoryAdapter(requireActivity() as BaseActivity,
                        category, object :
                            ItemClickListener {

                            // The listener captures this section's category, so position indexes
                            // that category's own list. The chosen item's id and name are passed
                            // to screen 1 of MainActivity.
                            override fun onItemClick(position: Int) {
                                val bundle = Bundle()
                                bundle.putString(AppConstants.recipeCategoryIdKey, category.list?.get(position)?.id)
                                bundle.putString(AppConstants.recipeCategoryNameKey, category.list?.get(position)?.name)
                                (requireActivity() as MainActivity).showFragment(
                                    1, bundle, category.list?.get(position)?.name!!)
                            }
                        }))
                }

                // When the ad flag is set, a recipe list from the first category opens straight
                // away. It uses index 2, or index 0 when the list has two or fewer entries. For
                // example, 5 entries opens entry 2 and 2 entries opens entry 0. An empty list or a
                // null flag throws, and the catch below absorbs it.
                if (MyAppication.getInstance()?.adReady!!) {
                    val recipes = categories[0].list
                    if (recipes != null) {
                        val size = if (recipes.size <= 2) 0 else 2
                        val bundle = Bundle()
                        bundle.putString(AppConstants.recipeCategoryIdKey, recipes[size].id)
                        bundle.putString(AppConstants.recipeCategoryNameKey, recipes[size].name)
                        (requireActivity() as MainActivity).showFragment(
                            1, bundle, recipes[size].name!!)
                    }
                }
            }
        } catch (e : Exception) {
            // Failures fall through to the error view below
        }

        if (categories.isEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tvErrorMessage).text = getString(R.string.message_get_category_error)
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        // Notifies the adapter attached to the RecyclerView, so the rebuilt sections are drawn.
        val adapter = requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter
        adapter?.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
    }

    /**
     * Shows the full loading dialog whenever a request starts. logResponse and logError hide it
     * again.
     */
    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    /**
     * Branches on the view id to tell the two registered buttons apart.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            // A retry goes back through the same flow as the first load.
            R.id.btnRetry -> request(ApiClient.createService(requireActivity() as BaseActivity).getCategoryList(), true)
            R.id.imvSearch -> (requireActivity() as MainActivity).startActivityWithAnim(SearchActivity::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Running setup here, rather than in onCreateView, ensures requireView returns the inflated
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    companion object {
        /**
         * @return A new instance of fragment CategoryFragment.
         */
        fun newInstance() = CategoryFragment()
    }
}
