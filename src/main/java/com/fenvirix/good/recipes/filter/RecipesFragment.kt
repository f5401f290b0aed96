/*
 * Shows a paged list of recipes that match a filter of ids and a calorie range, both taken from
 * the fragment arguments. initView sets up the list, its adapter and a bottom-of-list listener,
 * then sends the first filterCakes request. The overrides logResponse and logError handle a page's
 * body or its failure: they fill the shared recipes list or show the error layout, and hide the
 * loading views. offset and hasMore carry the paging state between the scroll listener, these
 * handlers and the retry button. Views are looked up through findCachedView, whose cache is
 * cleared when the view is destroyed.
 */
package com.fenvirix.good.recipes.filter

import android.content.Intent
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.activity.MainActivity
import com.fenvirix.good.recipes.activity.RecipeDetailActivity
import com.fenvirix.good.recipes.adapter.RecipeListAdapter
import com.fenvirix.good.recipes.custom.ItemClickListener
import com.fenvirix.good.recipes.custom.LoadingDialog
import com.fenvirix.good.recipes.custom.ScrollDirectionListener
import com.fenvirix.good.recipes.model.ListRecipeModel
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.prefs.AppConstants
import com.fenvirix.good.recipes.prefs.CommonUtils
import com.google.gson.Gson

class RecipesFragment : BaseFragment() {

    /**
     * Start index of the last page asked for; every request sends it with pageSize, so pages begin
     * at 0, 20, 40.
     */
    private var offset = 0
    private val pageSize = 20
    /**
     * Only true while the last answer reported more real recipes than are loaded; the scroll
     * listener reads it before asking for another page.
     */
    private var hasMore = false

    /**
     * Maps view ids to views found under this fragment's view, so each id is searched for at most
     * once per view hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var rootView: View? = null
    private var recipeListModel: ListRecipeModel? = null
    /**
     * This same list object is given to RecipeListAdapter, so changes made here reach the adapter
     * only after notifyDataSetChanged.
     */
    private var recipes: ArrayList<Recipe> = ArrayList()

    /**
     * These defaults are replaced by the argument values in initView before any request is sent.
     */
    private var filterIds = ""
    private var minCalo = "0"
    private var maxCalo = "1000"

    override fun logError(requestUrl: String, errorMsg: String, errorCode: Int) {
        // Both loading views are hidden and the refresh spinner is stopped whatever the error, so
        // a failure never leaves a spinner running.
        super.logError(requestUrl, errorMsg, errorCode)
        (findCachedView(ViewIds.layoutLoading) as LinearLayout).visibility = View.GONE
        (findCachedView(ViewIds.loadingDialog) as LoadingDialog).visibility = View.GONE
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        // A failed later page leaves the loaded items visible and shows no error; the offset goes
        // back so that reaching the bottom again asks for that page. Only a 404 shows the
        // server's own message; other codes show the generic one.
        if (recipes.isEmpty()) {
            (findCachedView(ViewIds.layout_error) as RelativeLayout).visibility = View.VISIBLE
            // A first page that fails with no items leaves offset unchanged, so the retry button
            // asks for the same page again.
            val msg = if (errorCode == 404) errorMsg else getString(R.string.message_no_recipe_found)
            (findCachedView(ViewIds.tvErrorMessage) as TextView).text = msg
        } else {
            (findCachedView(ViewIds.layout_error) as RelativeLayout).visibility = View.GONE
            offset -= pageSize
            hasMore = true
        }
    }

    override fun logResponse(requestUrl: String, body: String) {
        super.logResponse(requestUrl, body)
        // Any exception here is swallowed. hasMore then stays false, so no further page is asked
        // for; items already added stay, and the view update below still runs.
        try {
            // Each page is appended to the recipes already loaded, never replacing them, so the
            // list grows as the user scrolls.
            recipeListModel = Gson().fromJson(body, ListRecipeModel::class.java)
            recipes.addAll(recipeListModel!!.list!!)
            // Empty recipes inserted at fixed positions act as native ad slots
            if (MyAppication.instance?.shouldShowAd()!!) {
                val nativeAds = MyAppication.instance!!.nativeAds
                if (nativeAds != null) {
                    if (nativeAds.size >= 1) {
                        if (recipes.size > 5) {
                            if (!recipes[5].id.isNullOrBlank()) {
                                if (!recipes[5].name.isNullOrBlank()) {
                                    recipes.add(5, Recipe())
                                }
                            }
                        }
                    }
                }
            }
            if (MyAppication.instance?.shouldShowAd()!!) {
                val nativeAds = MyAppication.instance!!.nativeAds
                if (nativeAds != null) {
                    if (nativeAds.size >= 2) {
                        if (recipes.size > 14) {
                            if (!recipes[14].id.isNullOrBlank()) {
                                if (!recipes[14].name.isNullOrBlank()) {
                                    recipes.add(14, Recipe())
                                }
                            }
                        }
                    }
                }
            }
            if (MyAppication.instance?.shouldShowAd()!!) {
                val nativeAds = MyAppication.instance!!.nativeAds
                if (nativeAds != null) {
                    if (nativeAds.size >= 3) {
                        if (recipes.size > 24) {
                            if (!recipes[24].id.isNullOrBlank()) {
                                if (!recipes[24].name.isNullOrBlank()) {
                                    recipes.add(24, Recipe())
                                }
                            }
                        }
                    }
                }
            }
            if (MyAppication.instance?.shouldShowAd()!!) {
                val nativeAds = MyAppication.instance!!.nativeAds
                if (nativeAds != null) {
                    if (nativeAds.size >= 4) {
                        if (recipes.size > 34) {
                            if (!recipes[34].id.isNullOrBlank()) {
                                if (!recipes[34].name.isNullOrBlank()) {
                                    recipes.add(34, Recipe())
                                }
                            }
                        }
                    }
                }
            }
            if (MyAppication.instance?.shouldShowAd()!!) {
                val nativeAds = MyAppication.instance!!.nativeAds
                if (nativeAds != null) {
                    if (nativeAds.size >= 5) {
                        if (recipes.size > 44) {
                            if (!recipes[44].id.isNullOrBlank()) {
                                if (!recipes[44].name.isNullOrBlank()) {
                                    recipes.add(44, Recipe())
                                }
                            }
                        }
                    }
                }
            }
            // toTal is the server's count of matches; a null value throws here and lands in the
            // catch below.
            val toTal: Int = recipeListModel!!.toTal!!;
            // Count only real recipes, not the ad slots
            val newList = ArrayList<Recipe>()
            for (recipe in recipes) {
                if (!recipe.id.isNullOrBlank() && !recipe.name.isNullOrBlank()) {
                    newList.add(recipe)
                }
            }
            // Example: toTal 45 gives true after 20 and after 40 real recipes, and false after 45.
            hasMore = toTal > newList.size
            (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }

        // Runs even after a parse failure, so an empty list shows the no-recipe message and the
        // loaders are hidden on every path.
        if (recipes.isEmpty()) {
            (findCachedView(ViewIds.layout_error) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.tvErrorMessage) as TextView).text = getString(R.string.message_no_recipe_found)
        } else {
            (findCachedView(ViewIds.layout_error) as RelativeLayout).visibility = View.GONE
        }
        (findCachedView(ViewIds.layoutLoading) as LinearLayout).visibility = View.GONE
        (findCachedView(ViewIds.loadingDialog) as LoadingDialog).visibility = View.GONE
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter?.notifyDataSetChanged()
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
    }

    /**
     * Clearing the cache drops views from the destroyed hierarchy, so a recreated view is searched
     * afresh rather than served stale views.
     */
    override fun releaseResources() {
        viewCache?.clear()
    }

    override fun onLoadStart(requestUrl: String) {
        // The loading dialog is shown for every request; logResponse and logError are the places
        // that hide it.
        super.onLoadStart(requestUrl)
        (findCachedView(ViewIds.loadingDialog) as LoadingDialog).visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_recipes_of_category, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Returns null when the fragment has no view yet. A null lookup result is stored but gives
     * null again on the next get, so that id is searched once more each time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = this.view
            if (view == null) {
                return null
            }
            view = view!!.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    fun initView() {
        // All three argument strings must be present; a missing key fails here with an exception
        // before any view is set up.
        filterIds = arguments!!.getString(AppConstants.filterIdKey)!!
        minCalo = arguments!!.getString(AppConstants.minCaloKey)!!
        maxCalo = arguments!!.getString(AppConstants.maxCaloKey)!!
        (findCachedView(ViewIds.tvTitle) as TextView).text = getString(R.string.action_filters)
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(findCachedView(ViewIds.imvLoading) as ImageView)
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        // Nested scrolling is switched off on the list, and pull-to-refresh is disabled above it;
        // loading more pages relies on the bottom-of-list listener.
        ViewCompat.setNestedScrollingEnabled(findCachedView(ViewIds.mRecyclerView) as RecyclerView, false)
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter = RecipeListAdapter(activity as BaseActivity, recipes, object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen is opened only from onAdNotShown, which passes the id of the
                // recipe at the tapped position.
                MyAppication.instance?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdShown() {

                    }

                    override fun onAdNotShown() {
                        val intentDetail = Intent(activity, RecipeDetailActivity::class.java)
                        intentDetail.putExtra(AppConstants.detailIdKey, recipes[position]?.id)
                        startActivity(intentDetail)
                    }

                })
            }

        })


        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).addOnScrollListener(object : ScrollDirectionListener() {

            override fun onReachedBottom() {
                super.onReachedBottom()
                CommonUtils.log("addOnScrollListener : " + hasMore)
                if (hasMore) {
                    // The offset moves forward before the request is sent, so the next page starts
                    // at offset + pageSize. Example: 0, 20, 40. hasMore waits for the answer, so
                    // reaching the bottom again meanwhile asks for nothing.
                    hasMore = false
                    offset += pageSize
                    request(ApiClient.createService(activity as BaseActivity).filterCakes(
                        filterIds, minCalo, maxCalo,
                        pageSize, offset
                    ), false)
                    (findCachedView(ViewIds.layoutLoading) as LinearLayout).visibility = View.VISIBLE
                }
            }
        })
        // The first page uses the current offset, which is 0 when the view is first created.
        request(ApiClient.createService(activity as BaseActivity).filterCakes(
            filterIds, minCalo, maxCalo,
            pageSize, offset
        ), true)
        (findCachedView(ViewIds.btnRetry) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.imvBack) as ImageView).setOnClickListener(this)
    }

    /**
     * Retry and back are the only ids handled here; any other click reaches only the base class.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnRetry -> {
                // Retry resends filterCakes with the current offset, so it repeats the page that
                // failed when the list was empty.
                request(ApiClient.createService(activity as BaseActivity).filterCakes(
                    filterIds, minCalo, maxCalo,
                    pageSize, offset
                ), true)
            }

            R.id.imvBack -> {
                (activity as MainActivity).onBackPressed()
            }
        }

    }
}
