/*
 * Shows every entry of recipes as one row. Entries with a non-blank id and name bind to
 * row_recipe_item, and all others get an ad_unified row filled from MyAppication's native ads.
 * Recipe rows show the name, the description, an image found by the same three URL rules as
 * CollectionAdapter, and time, skill and diet labels parsed from the recipe's HTML info. Ad rows
 * take real list slots, so every position, including the one reported on a tap, indexes the
 * recipes list directly.
 */
package com.fenvirix.good.recipes.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.custom.ItemClickListener
import com.fenvirix.good.recipes.custom.ItemViewHolder
import com.fenvirix.good.recipes.custom.NativeAdViewHolder
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.prefs.CommonUtils
import com.fenvirix.good.recipes.prefs.PrefsManager
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlinx.android.synthetic.main.row_recipe_item.view.*
import org.jsoup.Jsoup

/**
 * recipes holds the caller's list itself, so CategoryRecipesFragment can append to its own
 * ArrayList and call notifyDataSetChanged to add rows.
 */
class RecipeListAdapter(
        private val mActivity: Activity,
        private val recipes: List<Recipe>?,
        val customAdapterListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The same drawable is shown while loading and when a load fails.
     */
    private val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image)

    override fun getItemCount(): Int {
        // A null list shows as empty.
        return recipes?.size ?: 0
    }

    /**
     * Example: an entry with id "12" and a name of only spaces is blank by isBlank, so it is typed
     * TYPE_AD and shown as an ad.
     */
    override fun getItemViewType(position: Int): Int {
        // A row is a recipe only when its id and name are both non-null and non-blank. Any other
        // entry, including a null element, becomes an ad row.
        return if (recipes?.get(position)?.id != null && !recipes?.get(position)?.id!!.isBlank() && recipes?.get(position)?.name != null && !recipes?.get(position)?.name!!.isBlank()) {
            TYPE_RECIPE
        } else {
            TYPE_AD
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // holder.itemViewType is the type the holder was created with, so the branch always
        // matches the holder's class.
        val viewType = holder.itemViewType
        if (viewType == TYPE_AD) {
            // This first value is always replaced by the when expression below, which covers every
            // position.
            var nativeAd: UnifiedNativeAd? = MyAppication.getInstance()?.nativeAds?.get(0)
            // Ad rows at positions 14, 24, 34 and 44 take nativeAds entries 1 to 4. Every other ad
            // position reuses entry 0, so that ad can show in several rows.
            nativeAd = when (position) {
                14 -> (MyAppication.getInstance()?.nativeAds?.get(1))
                24 -> (MyAppication.getInstance()?.nativeAds?.get(2))
                34 -> (MyAppication.getInstance()?.nativeAds?.get(3))
                44 -> (MyAppication.getInstance()?.nativeAds?.get(4))
                else -> MyAppication.getInstance()?.nativeAds?.get(0)
            }
            // With no ad available, a recycled ad row keeps what it last showed, and a new one
            // stays in its inflated state.
            if (nativeAd != null) {
                // This cast holds because onCreateViewHolder builds a NativeAdViewHolder for every
                // TYPE_AD row.
                val adView = (holder as NativeAdViewHolder).adView
                CommonUtils.bindNativeAd(nativeAd, adView)
            }
        } else {
            // getItemViewType sends null entries to ad rows, so this check fails only if the entry
            // changed after the row was typed.
            val recipe = recipes?.get(position)
            if (recipe != null) {
                // A null name or description shows as empty text, so a recycled row's old values
                // do not remain.
                holder.itemView.tvName.text = recipes?.get(position)?.name ?: ""
                holder.itemView.tvDesc.text = recipes?.get(position)?.des ?: ""

                if (recipes?.get(position)?.image == null || recipes?.get(position)?.image?.isEmpty()!!) {
                    Glide.with(mActivity).applyDefaultRequestOptions(requestOptions).load(R.drawable.ic_no_image).into(holder.itemView.imv_recipes)
                } else if (recipes?.get(position)?.image?.startsWith("http")!!) {
                    Glide.with(mActivity).applyDefaultRequestOptions(requestOptions).load("" + recipes?.get(position)?.image).into(holder.itemView.imv_recipes)
                } else if (recipes?.get(position)?.image?.contains("www.")!!) {
                    Glide.with(mActivity).applyDefaultRequestOptions(requestOptions).load("https:" + recipes?.get(position)?.image).into(holder.itemView.imv_recipes)
                } else {
                    Glide.with(mActivity).applyDefaultRequestOptions(requestOptions).load(PrefsManager.getString(mActivity, PrefsManager.getAbiNguonKey()) + recipes?.get(position)?.image).into(holder.itemView.imv_recipes)
                }

                // info holds HTML. Each label is read by class name and trimmed, and a class with
                // no match gives an empty string.
                if (!recipes?.get(position)?.info.isNullOrEmpty()) {
                    // Jsoup.parse reads the info string as a full HTML document, so a fragment
                    // without html or body tags still yields elements to search.
                    val doc = Jsoup.parse(recipes?.get(position)?.info)
                    holder.itemView.tvTime.text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--total-time").text().trim()
                    holder.itemView.tvSkill.text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--skill-level").text().trim()
                    holder.itemView.tvHealthy.text = doc.getElementsByClass("teaser-item__info-item--recipes").text().trim()
                    holder.itemView.tvVegetarian.text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--vegetarian").text().trim()

                    // The whole row is hidden only when both labels are empty. Otherwise each icon
                    // is hidden when its own label is empty.
                    if (holder.itemView.tvHealthy.text.isEmpty() && holder.itemView.tvVegetarian.text.isEmpty()) {
                        holder.itemView.layoutHealthy.visibility = View.GONE
                    } else {
                        // Visibility is set in both branches because a recycled row may carry the
                        // opposite state.
                        holder.itemView.layoutHealthy.visibility = View.VISIBLE
                        if (holder.itemView.tvHealthy.text.isEmpty()) {
                            holder.itemView.imvHealthy.visibility = View.GONE
                        } else {
                            holder.itemView.imvHealthy.visibility = View.VISIBLE
                        }
                        if (holder.itemView.tvVegetarian.text.isEmpty()) {
                            holder.itemView.imvVegetarian.visibility = View.GONE
                        } else {
                            holder.itemView.imvVegetarian.visibility = View.VISIBLE
                        }

                    }

                } else {
                    // No info: clear what a recycled row showed for an earlier recipe.
                    holder.itemView.tvTime.text = ""
                    holder.itemView.tvSkill.text = ""
                    holder.itemView.tvHealthy.text = ""
                    holder.itemView.tvVegetarian.text = ""
                    holder.itemView.layoutHealthy.visibility = View.GONE
                }
            }

            // The click reports the position captured when the row was bound.
            holder.itemView.setOnClickListener { customAdapterListener.onItemClick(position) }
        }

    }

    /**
     * The view type from getItemViewType picks the layout here, and onBindViewHolder relies on the
     * same split through holder.itemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_AD) {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.ad_unified, parent, false)
            // NativeAdViewHolder wraps ad_unified and provides the adView field that
            // onBindViewHolder passes to CommonUtils.bindNativeAd.
            NativeAdViewHolder(view)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_recipe_item, parent, false)
            ItemViewHolder(view)
        }
    }

    companion object {
        /**
         * These values are only compared with one another; any two distinct ints would work.
         */
        private val TYPE_RECIPE = 0
        private val TYPE_AD = 1
    }

}
