/*
 * Shows a home screen with a horizontal list of recipe collections and a swipeable food carousel,
 * both filled from one home-page request. onViewCreated runs initViews, which binds the list
 * adapter to the shared recipes list and sends the request. logResponse parses the reply into
 * recipes and foodItems and builds the carousel, while logError only updates visibility. Both
 * callbacks hide the loading views, stop the refresh indicator and show the error layout whenever
 * recipes is empty.
 */
package com.fenvirix.good.recipes.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.activity.MainActivity
import com.fenvirix.good.recipes.activity.SearchActivity
import com.fenvirix.good.recipes.adapter.CollectionAdapter
import com.fenvirix.good.recipes.adapter.RecipePagerAdapter
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.custom.ItemClickListener
import com.fenvirix.good.recipes.model.HomeModel
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.prefs.AppConstants
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(){
    private var rootView : View? = null
    // Backs the collection list; the adapter holds this same instance, so adding items here and
    // notifying the adapter is what refreshes the list.
    private val recipes = ArrayList<Recipe>()
    private var recipeAdapter : CollectionAdapter? = null
    // Carousel pages; the carousel is hidden whenever this list is empty.
    private val foodItems = ArrayList<Recipe>()
    private var pagerAdapter : RecipePagerAdapter? = null

    companion object{
        fun newInstance() : HomeFragment =  HomeFragment()
    }

    override fun logError(url: String, errorMessage: String, statusCode: Int) {
        super.logError(url, errorMessage, statusCode)
        layoutLoading.visibility=View.GONE
        loadingDialog.visibility=View.GONE
        mSwipeRefreshLayout.isRefreshing = false
        if(recipes.isEmpty()){
            layout_error.visibility=View.VISIBLE
            // A 404 shows the message passed in, while any other code, such as 500, shows the
            // generic no-recipe text.
            if(statusCode==404) tvErrorMessage.text=errorMessage else  tvErrorMessage.text=getString(R.string.message_no_recipe_found)
        }else layout_error.visibility=View.GONE
        if(foodItems.isEmpty()){
            caroselViewpager.visibility=View.GONE
        }else caroselViewpager.visibility=View.VISIBLE
    }

    override fun logResponse(url: String, data: String) {
        super.logResponse(url, data)
        // Items are appended, not replaced. A null list makes the !! throw and the exception is
        // swallowed. If only listFood is null, the collections are already added but the carousel
        // is left unchanged.
        try {
            val homeModel = Gson().fromJson(data,HomeModel::class.java)
            recipes.addAll(homeModel.listColection!!)
            foodItems.addAll(homeModel.listFood!!)
            mRecyclerView.adapter?.notifyDataSetChanged()
            // The carousel adapter is rebuilt on every response, so it always wraps the full
            // foodItems list.
            pagerAdapter = RecipePagerAdapter(childFragmentManager, activity as BaseActivity, foodItems)
            caroselViewpager.adapter = pagerAdapter
            // The same adapter also acts as the page transformer, so it must implement the pager's
            // transformer interface.
            caroselViewpager.setPageTransformer(false,pagerAdapter)
            caroselViewpager.currentItem = AppConstants.initialIndex
        }catch (e :Exception){

        }
        if(recipes.isEmpty()){
            layout_error.visibility=View.VISIBLE
            tvErrorMessage.text=getString(R.string.message_no_recipe_found)
        }else layout_error.visibility=View.GONE
        if(foodItems.isEmpty()){
            caroselViewpager.visibility=View.GONE
        }else caroselViewpager.visibility=View.VISIBLE
        layoutLoading.visibility=View.GONE
        loadingDialog.visibility=View.GONE
        mRecyclerView.adapter?.notifyDataSetChanged()
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        loadingDialog.visibility=View.VISIBLE
    }

    fun initViews(){
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif").into(imvLoading)
        // Pull-to-refresh is switched off, so the layout is only used for its indicator.
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled=false
        val itemClickListener = object : ItemClickListener {
            // The position indexes recipes, the list the adapter displays.
            override fun onItemClick(position : Int) {
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdShown() {
                    }
                    // Navigation happens only on this path; onAdShown does nothing, so no screen
                    // opens when an ad is shown.
                    override fun onAdNotShown() {
                        val bundle = Bundle()
                        bundle.putString(AppConstants.recipeCategoryIdKey,recipes[position]?.id)
                        bundle.putString(AppConstants.recipeCategoryNameKey,recipes[position]?.name)
                        (activity as MainActivity).showFragment(1,bundle,recipes[position]?.name!!)
                    }
                })

            }
        }
        recipeAdapter = CollectionAdapter(activity as BaseActivity, recipes, itemClickListener)
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Stops the horizontal list from taking part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false)
        mRecyclerView.adapter = recipeAdapter
        // For example, a 1080-pixel-wide screen gives a carousel height of 1080 × 370 / 410 ≈ 974
        // pixels after truncation.
        val params = caroselViewpager.layoutParams
        // Carousel height follows the screen width at a 410:370 ratio
        params.height = (activity?.resources?.displayMetrics?.widthPixels!! * 370f / 410f).toInt()
        request(ApiClient.createService(activity as BaseActivity).getHomePage(), true)
        // This fragment is the listener, so both clicks arrive in onClick.
        btnRetry.setOnClickListener(this)
        imvSearch.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            // Retry sends the same request again, and its response is appended to whatever the
            // lists already hold.
            R.id.btnRetry -> request(ApiClient.createService(activity as BaseActivity).getHomePage(), true)
            R.id.imvSearch -> (activity as MainActivity).startActivityWithAnim(SearchActivity::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews needs the inflated layout's views, so it runs here rather than in
        // onCreateView.
        initViews()
    }
}
