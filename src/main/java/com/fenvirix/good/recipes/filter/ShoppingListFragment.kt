/*
 * Shows the stored shopping lists as a sectioned, scrolling list, with one section per list, and
 * handles editing and deleting ingredients and whole lists through confirm and edit dialogs. Once
 * the view exists, setupViews attaches the adapter, loads the lists from the app store and
 * subscribes to the event bus. Each list's section gets its own ShoppingItemActions, whose dialog
 * callbacks write changes back to the store and then refresh or rebuild the adapter. Views are
 * looked up through a per-id cache, and both the cache and the subscription are released when the
 * view is destroyed.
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
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.activity.MainActivity
import com.fenvirix.good.recipes.activity.SearchActivity
import com.fenvirix.good.recipes.adapter.ShoppingListAdapter
import com.fenvirix.good.recipes.adapter.ShoppingListAdapter.ShoppingListAdapterListener
import com.fenvirix.good.recipes.custom.ConfirmDialog
import com.fenvirix.good.recipes.custom.EventBus
import com.fenvirix.good.recipes.custom.IngredientEditDialog
import com.fenvirix.good.recipes.model.ShoppingList
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import com.fenvirix.good.recipes.prefs.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShoppingListFragment : BaseFragment() {
    private var rootView: View? = null
    private var adapter: SectionedRecyclerViewAdapter? = null
    /**
     * Lazily created map from view id to the view found under the current root view; cleared by
     * releaseResources.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set by setupViews and disposed in onDestroyView, so each view lifetime has at most one live
     * subscription from this code.
     */
    private var subscription: Disposable? = null

    /**
     * The lists now on screen; a list's index here is also its section tag in the adapter.
     */
    private val shoppingLists: ArrayList<ShoppingList> = ArrayList()

    override fun releaseResources() {
        viewCache?.clear()
    }

    /**
     * Returns the cached view when there is one; otherwise it calls findViewById on the current
     * root view and stores the result. With no view yet it returns null and caches nothing. A null
     * result is stored, but the next call sees null and searches again.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }

    /**
     * Rebuilds everything from the store: it clears the local lists and all adapter sections, then
     * adds one section per list, so calling it twice never leaves duplicate sections.
     */
    fun loadShoppingLists() {
        shoppingLists.clear()
        adapter?.removeAllSections()

        val list = MyAppication.getInstance()?.appStore?.allShoppingLists
        if (list != null) {
            shoppingLists.addAll(list)
        }

        // One section per shopping list, tagged by its position
        shoppingLists.forEachIndexed { index, it ->
            adapter?.addSection(index.toString(), ShoppingListAdapter(activity as MainActivity, it, ShoppingItemActions(it, this)))
        }
        // The section set was replaced wholesale, so the whole adapter is refreshed rather than
        // single items.
        adapter?.notifyDataSetChanged()
        // With no lists, the error layout is reused as an empty state: it is made visible with the
        // retry button hidden and the empty-list message shown. Otherwise it is hidden.
        if (shoppingLists.isEmpty()) {
            (findCachedView(ViewIds.layout_error) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.btnRetry) as Button).visibility = View.INVISIBLE
            (findCachedView(ViewIds.tvErrorMessage) as TextView).text = getString(R.string.message_shopping_list_empty)
        } else {
            (findCachedView(ViewIds.layout_error) as RelativeLayout).visibility = View.GONE
        }
    }

    /**
     * Runs only after the view exists, because every lookup here goes through findCachedView.
     * Refreshing is switched off, since the swipe layout is only used as a container.
     */
    fun setupViews() {
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isRefreshing = false
        (findCachedView(ViewIds.mSwipeRefreshLayout) as SwipeRefreshLayout).isEnabled = false
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(activity as MainActivity)
        // The adapter must exist before loadShoppingLists, which only reaches it through safe
        // calls and would otherwise add no sections.
        adapter = SectionedRecyclerViewAdapter()
        ViewCompat.setNestedScrollingEnabled(findCachedView(ViewIds.mRecyclerView) as RecyclerView, false)
        (findCachedView(ViewIds.mRecyclerView) as RecyclerView).adapter = adapter

        loadShoppingLists()
        (findCachedView(ViewIds.imvSearch) as ImageView).setOnClickListener(this)

        // Reload when an item event is published
        subscription = EventBus.getInstance()?.subject?.subscribeOn(Schedulers.io())!!.observeOn(AndroidSchedulers.mainThread()).subscribe { if (it == EventBus.getTypeItem()) loadShoppingLists() }
    }

    /**
     * Only the search icon is handled here; it opens the search screen through the activity's
     * animated start.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.imvSearch) {
            (activity as MainActivity).startActivityWithAnim(SearchActivity::class.java)
        }
    }

    /**
     * Keeps the inflated view in rootView as well as returning it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_shopping_list, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view, so they are dropped; a new view fills the
        // cache afresh. The item subscription goes too; setupViews makes it again.
        releaseResources()
        subscription?.dispose()
    }

    /**
     * getView is non-null from this point, so the setupViews lookups can find their views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    companion object Factory {
        fun create(): ShoppingListFragment {
            return ShoppingListFragment()
        }
    }

    /**
     * One instance per section, bound to that section's list so that dialog callbacks can change
     * the list and reach the fragment's adapter and store.
     */
    class ShoppingItemActions(private val list: ShoppingList, private val fragment: ShoppingListFragment) : ShoppingListAdapterListener {
        override fun onEditItem(position: Int) {
            val listIngredient = list.listIngredient
            // The dialog opens with the current ingredient name at the tapped position.
            val dialog = IngredientEditDialog.newInstance(listIngredient[position].ingredient)
            dialog.setListener(object : IngredientEditDialog.IngredientListener {
                override fun onIngredientSaved(name: String) {
                    listIngredient[position].ingredient = name
                    // Rebuilds the stored string by joining the names with "__". For example, egg
                    // and milk give "__egg__milk", and substring(2) then gives "egg__milk".
                    var ingredient = ""
                    listIngredient.forEach {
                        ingredient += "__${it.ingredient}"
                    }
                    list.ingredient = ingredient.substring(2)
                    MyAppication.getInstance()?.appStore?.updateShoppingList(list)
                    fragment.adapter?.notifyDataSetChanged()
                    dialog.dismiss()
                }
            })
            // The dialog is shown only when a fragment manager is available; otherwise nothing
            // happens.
            fragment.fragmentManager?.let {
                dialog.show(it, "dialog")
            }
        }

        override fun onDeleteItem(position: Int) {
            val listIngredient = list.listIngredient
            CommonUtils.log("getListIngredient1 : " + listIngredient.size)
            // The confirm text is formatted with the name of the ingredient to be removed.
            val dialog = ConfirmDialog.newInstance("", String.format(fragment.getString(R.string.message_remove_shoppping_list), list.listIngredient[position].ingredient),
                fragment.getString(R.string.title_delete),
                fragment.getString(R.string.title_cancel))
            dialog.setListener(object : ConfirmDialog.ConfirmListener {
                override fun onPositive() {
                    listIngredient.removeAt(position)
                    CommonUtils.log("getListIngredient2 : " + listIngredient.size)
                    // When the last ingredient is removed, the whole list is deleted from the
                    // store and all sections are rebuilt, so the now-empty section disappears.
                    if (listIngredient.isEmpty()) {
                        list.ingredient = null
                        MyAppication.getInstance()?.appStore?.deleteShoppingList(list.id)

                        fragment.loadShoppingLists()
                    } else {
                        // Same "__" join as in onEditItem, over the remaining ingredients.
                        var ingredient = ""
                        listIngredient.forEach {
                            ingredient += "__${it.ingredient}"
                        }
                        list.ingredient = ingredient.substring(2)
                    }
                    MyAppication.getInstance()?.appStore?.updateShoppingList(list)
                    fragment.adapter?.notifyDataSetChanged()
                }

                override fun onNegative() {
                    // not-used
                }
            })
            fragment.fragmentManager?.let {
                dialog.show(it, "dialog")
            }
        }

        /**
         * Deletes the whole list by id after confirmation, then reloads, so section tags are
         * renumbered from the store's current lists.
         */
        override fun onDeleteList(shoppingList: ShoppingList) {
            val dialog = ConfirmDialog.newInstance("", String.format(fragment.getString(R.string.message_remove_shoppping_list2), shoppingList.name),
                fragment.getString(R.string.title_delete),
                fragment.getString(R.string.title_cancel))
            dialog.setListener(object : ConfirmDialog.ConfirmListener {
                override fun onPositive() {
                    MyAppication.getInstance()?.appStore?.deleteShoppingList(shoppingList.id)
                    fragment.loadShoppingLists()
                }

                override fun onNegative() {
                    // not-used
                }
            })
            fragment.fragmentManager?.let {
                dialog.show(it, "dialog")
            }
        }
    }
}
