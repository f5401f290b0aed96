/*
 * Pages through the recipes of one category. loadPage asks ApiClient for pageSize recipes starting
 * at offset, and responses are handled in logResponse and logError. Results are appended to the
 * recipes list that the RecipeListAdapter also holds, and showResult refreshes it. hasMore also
 * acts as a lock: it is cleared when a next page is requested and set again only by a response
 * that leaves recipes still to fetch or by a failed later page.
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
import com.google.gson.Gson

/**
 * The recipes of one category, opened by MainActivity.showFragment(1, ...) with the category's id
 * and name; a page of pageSize recipes at a time, the next one on reaching the bottom.
 */
class CategoryRecipesFragment : BaseFragment() {

    /**
     * offset is the index of the first recipe asked for; it steps by pageSize, for example 0, 20,
     * 40.
     */
    private var offset = 0
    private val pageSize = 20
    /**
     * hasMore starts false, so scrolling asks for nothing until a first response reports more
     * recipes.
     */
    private var hasMore = false
    private var categoryId = ""
    /**
     * The adapter is given this same list, so appending here and then notifying is how new rows
     * appear.
     */
    private val recipes: ArrayList<Recipe> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recipes_of_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryId = arguments?.getString(AppConstants.recipeCategoryIdKey) ?: ""
        view.findViewById<TextView>(ViewIds.tvTitle).text = arguments?.getString(AppConstants.recipeCategoryNameKey) ?: ""
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(view.findViewById<ImageView>(ViewIds.imvLoading))
        // Pull-to-refresh is switched off; btnRetry is the only way to reload.
        view.findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isEnabled = false
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        recyclerView.adapter = RecipeListAdapter(activity as BaseActivity, recipes, object : ItemClickListener {
            override fun onItemClick(position: Int) {
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdShown() {
                    }

                    override fun onAdNotShown() {
                        val intent = Intent(activity, RecipeDetailActivity::class.java)
                        // position indexes recipes directly, because RecipeListAdapter maps one
                        // row to each list entry. The details open only when no ad is shown, and
                        // they do not open when getInstance returns null.
                        intent.putExtra(AppConstants.detailIdKey, recipes[position].id)
                        startActivity(intent)
                    }
                })
            }
        })
        recyclerView.addOnScrollListener(object : ScrollDirectionListener() {
            override fun onReachedBottom() {
                super.onReachedBottom()
                if (hasMore) {
                    // Clearing hasMore first means further bottom events are ignored until this
                    // page's response or error sets it again.
                    hasMore = false
                    offset += pageSize
                    loadPage(false)
                    view.findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.VISIBLE
                }
            }
        })
        view.findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        view.findViewById<ImageView>(ViewIds.imvBack).setOnClickListener(this)
        // The first page uses offset 0 and passes true, as btnRetry does.
        loadPage(true)
    }

    private fun loadPage(loadData: Boolean) {
        request(ApiClient.createService(activity as BaseActivity).getCakesByCategory(categoryId, pageSize, offset), loadData)
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        requireView().findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.VISIBLE
    }

    override fun logResponse(url: String, data: String) {
        super.logResponse(url, data)
        try {
            val model = Gson().fromJson(data, ListRecipeModel::class.java)
            // A body that fails to parse or lacks list leaves recipes unchanged; the exception is
            // dropped and showResult still runs.
            recipes.addAll(model.list!!)
            // Example: a toTal of 45 gives hasMore true after 20 and after 40 recipes, and false
            // after 45.
            hasMore = model.toTal!! > recipes.size
        } catch (e: Exception) {
        }
        showResult(getString(R.string.message_no_recipe_found))
    }

    override fun logError(url: String, errorMessage: String, errorCode: Int) {
        super.logError(url, errorMessage, errorCode)
        // A failed later page is asked for again when the bottom is reached again.
        if (recipes.isNotEmpty()) {
            // Example: if the page at offset 40 fails, offset goes back to 20, and the next bottom
            // event asks for 40 again. A failed first page leaves offset unchanged for btnRetry.
            offset -= pageSize
            hasMore = true
        }
        // A 404 shows the server's own message; other errors show the generic no-recipe text.
        showResult(if (errorCode == 404) errorMessage else getString(R.string.message_no_recipe_found))
    }

    /**
     * Hides the loading views and shows the list, or the message when nothing is loaded.
     */
    private fun showResult(emptyMessage: String) {
        val view = requireView()
        view.findViewById<LinearLayout>(ViewIds.layoutLoading).visibility = View.GONE
        view.findViewById<LoadingDialog>(ViewIds.loadingDialog).visibility = View.GONE
        // The error layout shows only while no recipes are loaded, so a failed later page keeps
        // the list on screen.
        view.findViewById<RelativeLayout>(ViewIds.layout_error).visibility = if (recipes.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<TextView>(ViewIds.tvErrorMessage).text = emptyMessage
        view.findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Retry reuses the current offset and appends any result to recipes.
            R.id.btnRetry -> loadPage(true)
            R.id.imvBack -> (activity as MainActivity).onBackPressed()
        }
    }
}
