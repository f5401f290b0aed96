/*
 * Runs a keyword search over recipes and pages through the results 20 at a time. Pressing the
 * keyboard's search action resets the offset and list and sends the first request; reaching the
 * bottom of the list advances the offset and asks for the next page. The onResponse callback
 * appends the parsed recipes, inserts empty Recipe() entries at fixed positions for native ads,
 * and recomputes hasMore from the reported total, while logError rolls the offset back. The
 * pageOffset, hasMore, keyword and recipes fields are shared by all these callbacks, and recipes
 * is handed to the adapter, which is notified after each change.
 */
package com.fenvirix.good.recipes.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson

import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.custom.ItemClickListener
import com.fenvirix.good.recipes.custom.ScrollDirectionListener
import com.fenvirix.good.recipes.adapter.RecipeListAdapter
import com.fenvirix.good.recipes.model.ListSearchRecipeModel
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.prefs.AppConstants
import com.fenvirix.good.recipes.prefs.CommonUtils

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    // Offset of the most recently requested page; it moves in steps of pageSize and drops back one
    // step when a next-page request fails.
    private var pageOffset = 0
    // True only after a response reports more results than the real recipes held so far.
    private var hasMore = false

    // Holds every loaded page plus any ad entries inserted by onResponse, so its size can exceed
    // the number of search results.
    private val recipes = ArrayList<Recipe>()
    private val pageSize = 20

    // Trimmed text of the last submitted search, used for later pages and retries, so editing the
    // field without pressing search leaves paging unchanged.
    private var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        setSupportActionBar(mToolbarSearch as Toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupViews()
    }

    private fun setupViews() {
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(imvLoading)

        // Pull-to-refresh is turned off here; the callbacks below still reset isRefreshing.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = false
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false)
        mRecyclerView.adapter = RecipeListAdapter(this, recipes, object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen opens only from onAdNotShown; when an ad is shown, nothing
                // here navigates. Position indexes recipes, ad entries included.
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdNotShown() {
                        val intent = Intent(this@SearchActivity, RecipeDetailActivity::class.java)
                        intent.putExtra(AppConstants.detailIdKey, recipes[position]?.id)
                        startActivity(intent)
                    }

                    override fun onAdShown() {

                    }
                })

            }
        })
        mRecyclerView.addOnScrollListener(object : ScrollDirectionListener() {
            override fun onReachedBottom() {
                super.onReachedBottom()
                if (hasMore) {
                    // The offset advances before the request; hasMore waits for the answer, so
                    // reaching the bottom again meanwhile asks for nothing.
                    hasMore = false
                    // With the first page at offset 0, the first bottom reach asks for offset 20,
                    // the next for 40.
                    pageOffset += pageSize
                    request(ApiClient.createService(this@SearchActivity).searchByName(keyword, pageSize, pageOffset), false)
                    layoutLoading.visibility = View.VISIBLE
                }
            }
        })
        edtInputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.isEmpty()) {
                    imvClearText.visibility = View.INVISIBLE
                } else {
                    imvClearText.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        edtInputSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Other editor actions return false so the field handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageOffset = 0
                    // Clearing first keeps results of the previous keyword from mixing with the
                    // new ones.
                    recipes.clear()
                    mRecyclerView.adapter?.notifyDataSetChanged()
                    val text: String = edtInputSearch.text.toString()
                    keyword = text.trim()
                    request(ApiClient.createService(this@SearchActivity).searchByName(keyword, pageSize, pageOffset), true)
                    hideKeyboard()

                    return true
                }

                return false
            }

        })
        hideLoadingDialog()

        btnRetry.setOnClickListener(this)
        imvClearText.setOnClickListener(this)
        tvClose.setOnClickListener(this)

        loadCachedData()

    }

    override fun logError(url: String, errorMessage: String, statusCode: Int) {
        super.logError(url, errorMessage, statusCode)

        // Both the bottom loader and the full-screen loading dialog are hidden whatever the
        // status.
        layoutLoading.visibility = View.GONE
        loadingDialog.visibility = View.GONE
        mSwipeRefreshLayout.isRefreshing = false

        // When recipes are already shown, a failed request keeps them and hides the error view,
        // and the offset goes back so that reaching the bottom again asks for that page. The
        // message from the error is shown only for 404; any other status shows the generic
        // no-recipe text.
        if (recipes.isEmpty()) {
            layout_error.visibility = View.VISIBLE
            tvErrorMessage.text = if (statusCode == 404)
                errorMessage
            else
                getString(R.string.message_no_recipe_found)
        } else {
            layout_error.visibility = View.GONE
            pageOffset -= pageSize
            hasMore = true
        }
    }


    override fun onResponse(url: String, data: String) {
        super.onResponse(url, data)
        try {
            // A parse failure or a missing list throws, the catch swallows it, and the visibility
            // updates after the try still run.
            val listResponseModel = Gson().fromJson(data, ListSearchRecipeModel::class.java)
            recipes.addAll(listResponseModel?.list!!)

            // add native ad1
            if (MyAppication.getInstance()?.shouldShowAd()!!){
                val nativeAds = MyAppication.getInstance()?.nativeAds
                if (nativeAds != null && nativeAds.size >= 1 && recipes.size > 4){
                    if (!recipes.get(4).id.isNullOrBlank() && !recipes.get(4).name.isNullOrBlank()){
                        recipes.add(4, Recipe())
                    }
                }
            }

            // add native ad2
            if (MyAppication.getInstance()?.shouldShowAd()!!){
                val nativeAds = MyAppication.getInstance()?.nativeAds
                if (nativeAds != null && nativeAds.size >= 2 && recipes.size > 14){
                    if (!recipes.get(14).id.isNullOrBlank() && !recipes.get(14).name.isNullOrBlank()){
                        recipes.add(14, Recipe())
                    }
                }
            }

            // add native ad3
            if (MyAppication.getInstance()?.shouldShowAd()!!){
                val nativeAds = MyAppication.getInstance()?.nativeAds
                if (nativeAds != null && nativeAds.size >= 3 && recipes.size > 24){
                    if (!recipes.get(24).id.isNullOrBlank() && !recipes.get(24).name.isNullOrBlank()){
                        recipes.add(24, Recipe())
                    }
                }
            }

            // add native ad4
            if (MyAppication.getInstance()?.shouldShowAd()!!){
                val nativeAds = MyAppication.getInstance()?.nativeAds
                if (nativeAds != null && nativeAds.size >= 4 && recipes.size > 34){
                    if (!recipes.get(34).id.isNullOrBlank() && !recipes.get(34).name.isNullOrBlank()){
                        recipes.add(34, Recipe())
                    }
                }
            }

            // add native ad5
            if (MyAppication.getInstance()?.shouldShowAd()!!){
                val nativeAds = MyAppication.getInstance()?.nativeAds
                if (nativeAds != null && nativeAds.size >= 5 && recipes.size > 44){
                    if (!recipes.get(44).id.isNullOrBlank() && !recipes.get(44).name.isNullOrBlank()){
                        recipes.add(44, Recipe())
                    }
                }
            }

            // Only entries with both an id and a name count, so ad entries are left out. With
            // toTal 45, 20 real recipes give true, while all 45 loaded give false, which stops
            // further bottom-reach requests.
            hasMore = listResponseModel?.toTal!! > recipes.filter {
                !it.id.isNullOrBlank() && !it.name.isNullOrBlank()
            }.size


            CommonUtils.log("isLoadmore : ${listResponseModel.toTal} - ${recipes.size}")

            mRecyclerView.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
        // An empty list here, after a failed parse or a search with no matches, shows the generic
        // no-recipe message.
        if (recipes.isEmpty()) {
            layout_error.visibility = View.VISIBLE
            tvErrorMessage.text = getString(R.string.message_no_recipe_found)
        } else {
            layout_error.visibility = View.GONE
        }
        layoutLoading.visibility = View.GONE
        loadingDialog.visibility = View.GONE
        mRecyclerView.adapter?.notifyDataSetChanged()
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        // The full-screen dialog appears for every request, next-page ones included, next to the
        // bottom loader.
        loadingDialog.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tvClose -> onBackPressed()
            R.id.imvClearText -> {
                edtInputSearch.setText("")
            }
            R.id.btnRetry -> {
                // Retry repeats the last keyword at the current offset.
                request(ApiClient.createService(this).searchByName(keyword, pageSize, pageOffset), true)
            }
        }
    }

    // Also called at the end of setupViews so the dialog starts hidden.
    fun hideLoadingDialog() {
        loadingDialog.visibility = View.GONE
    }
}
