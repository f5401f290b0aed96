/*
 * Shows the recipe details saved in the app store as a list, with an empty-state message when
 * there are none. initViews fills the shared recipes list and attaches an adapter whose row
 * callbacks either open a detail screen or confirm a delete. It also subscribes to the event bus.
 * A confirmed delete publishes the header event, and the subscription turns that into
 * reloadRecipes on the main thread, which refills the same list and resets edit mode. The
 * subscription lives from onViewCreated until onDestroyView.
 */
package com.fenvirix.good.recipes.filter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.activity.RecipeDetailActivity
import com.fenvirix.good.recipes.adapter.RecipeAdapter
import com.fenvirix.good.recipes.custom.ConfirmDialog
import com.fenvirix.good.recipes.custom.EventBus
import com.fenvirix.good.recipes.custom.RecipeRowListener
import com.fenvirix.good.recipes.model.Detail
import com.fenvirix.good.recipes.prefs.AppConstants
import com.fenvirix.good.recipes.prefs.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FavoritesFragment : BaseFragment() {

    companion object {
        fun create(): FavoritesFragment {
            return FavoritesFragment()
        }
    }

    private var rootView: View? = null
    /**
     * This one list instance is handed to RecipeAdapter, so it is always refilled in place with
     * clear and addAll; assigning a new list would leave the adapter showing stale rows.
     */
    private val recipes = ArrayList<Detail>()
    /**
     * Mirrors the edit flag that onClick writes into every loaded Detail; reloadRecipes puts it
     * back to false.
     */
    private var editMode = false
    /**
     * Assigned in initViews and disposed in onDestroyView, so each created view holds one live
     * subscription.
     */
    private var subscription: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onViewCreated subscribes again.
        subscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    fun initViews() {
        // Pull-to-refresh is switched off, so the list changes only through the bus event or the
        // edit toggle.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.mSwipeRefreshLayout).isEnabled = false

        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).layoutManager = LinearLayoutManager(activity)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView), false)
        CommonUtils.addDivider(requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView), activity as BaseActivity, 1)

        // A view made again on the same fragment starts from an empty list.
        recipes.clear()
        // The !! throws if the application instance or its store is null, or if getAllDetails
        // returns null.
        recipes.addAll(MyAppication.getInstance()?.getAppStore()?.getAllDetails()!!)

        if (recipes.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
            // INVISIBLE hides the retry button but keeps its space in the layout.
            requireView().findViewById<Button>(ViewIds.btnRetry).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(ViewIds.tvErrorMessage).text = getString(R.string.message_bookmark_empty)
        }

        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter = RecipeAdapter(activity as BaseActivity, recipes, object : RecipeRowListener {
            // position indexes into recipes. The detail screen is started only from onAdNotShown;
            // when an ad is shown, nothing here opens the recipe.
            override fun onRecipeClick(position: Int) {
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdNotShown() {
                        val intent = Intent(activity, RecipeDetailActivity::class.java)
                        // A null id makes the extra null through ?.toString().
                        intent.putExtra(AppConstants.detailIdKey, recipes[position].id?.toString())
                        startActivity(intent)
                    }

                    override fun onAdShown() {

                    }
                })
            }

            override fun onDeleteClick(position: Int) {
                val mDialog = ConfirmDialog.newInstance("", getString(R.string.message_delete_recipe), getString(R.string.title_ok), getString(R.string.title_cancel))
                mDialog.setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onPositive() {
                        // Concatenating with "" turns a null id into the text "null", so the store
                        // always receives a non-null String.
                        MyAppication.getInstance()?.getAppStore()?.deleteDetail(recipes[position].id?.toString() + "")
                        // The list is not edited here: the header event reaches the subscription
                        // below, which calls reloadRecipes to rebuild the rows from the store.
                        EventBus.getInstance().publish(EventBus.getTypeHeader())
                    }

                    override fun onNegative() {

                    }

                })
                // The dialog is shown only while a fragment manager is attached; otherwise the tap
                // does nothing.
                fragmentManager?.let { mDialog.show(it, "dialog") }
            }
        })

        // Both clicks go to this fragment's onClick, which handles only the edit label itself.
        requireView().findViewById<Button>(ViewIds.btnRetry).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tvEdit).setOnClickListener(this)

        // Reload the list whenever the header event is published
        subscription = EventBus.getInstance()?.subject?.subscribeOn(Schedulers.io())!!.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The handler runs on the main thread because of observeOn. Any other value published
            // on the bus is ignored.
            if (it == EventBus.getTypeHeader()) {
                reloadRecipes()
            }
        }
    }

    fun reloadRecipes() {
        // The toggle goes back to the non-edit state so that the label and editMode agree after a
        // reload.
        editMode = false
        requireView().findViewById<TextView>(ViewIds.tvEdit).text = getString(R.string.title_edit)

        recipes.clear()
        recipes.addAll(MyAppication.getInstance()?.getAppStore()?.getAllDetails()!!)
        // notifyDataSetChanged is enough because the adapter holds this same list object.
        requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()

        if (recipes.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.layout_error).visibility = View.VISIBLE
            requireView().findViewById<Button>(ViewIds.btnRetry).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(ViewIds.tvErrorMessage).text = getString(R.string.message_bookmark_empty)
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)

        // Other clicks, such as btnRetry, get only the behaviour in super.onClick.
        if (view.id == R.id.tvEdit) {
            // For example, the first tap sets editMode to true, sets edit to true on every recipe
            // and shows title_done. A second tap reverses all three.
            editMode = !editMode
            for (recipe in recipes) {
                recipe.edit = editMode
            }
            requireView().findViewById<RecyclerView>(ViewIds.mRecyclerView).adapter?.notifyDataSetChanged()

            requireView().findViewById<TextView>(ViewIds.tvEdit).text = getString(if (editMode) R.string.title_done else R.string.title_edit)
        }
    }
}
