/*
 * Shows a list of Detail records as rows inflated from row_fav_item. For each row,
 * onBindViewHolder fills in the name and description, and uses Glide to load an image whose
 * address depends on the shape of the image string. It parses the HTML in info with Jsoup to fill
 * the time, skill and dietary tags, and shows the delete area only when the record's edit flag is
 * set. Row and delete taps go to the RecipeRowListener by position. A null details list gives zero
 * rows.
 */
package com.fenvirix.good.recipes.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.custom.ItemViewHolder
import com.fenvirix.good.recipes.custom.RecipeImageView
import com.fenvirix.good.recipes.custom.RecipeRowListener
import com.fenvirix.good.recipes.model.Detail
import com.fenvirix.good.recipes.prefs.PrefsManager
import org.jsoup.Jsoup

/**
 * mActivity is the context for Glide and PrefsManager, and details may be null or contain null
 * entries.
 */
class RecipeAdapter(
    private val mActivity: Activity,
    private val details: MutableList<Detail>?,
    val customAdapterListener: RecipeRowListener,
) :
    RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * Shared by every load, so the same ic_no_image drawable shows while an image loads and when a
     * load fails.
     */
    private val requestOptions = RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image)
    /**
     * When the entry at position is null, none of the row's views are updated, so a recycled row
     * keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (details?.get(position) != null) {
            holder.itemView.findViewById<TextView>(ViewIds.tvName).text =
                details?.get(position)?.name ?: ""
            holder.itemView.findViewById<TextView>(ViewIds.tvDesc).text =
                details?.get(position)?.des ?: ""

            (if (details?.get(position)?.image.isNullOrEmpty()) {
                // An empty or null image string loads the placeholder drawable directly instead of
                // a URL.
                Glide.with(mActivity).apply {
                    applyDefaultRequestOptions(requestOptions)
                }.load(R.drawable.ic_no_image)
            } else {
                if (details?.get(position)?.image?.startsWith("http")!!) Glide.with(mActivity).apply {
                    applyDefaultRequestOptions(requestOptions)
                }.load(
                    "" + details?.get(position)?.image
                ) else if (details?.get(position)?.image?.contains("www.")!!) Glide.with(
                    mActivity
                ).apply {
                    applyDefaultRequestOptions(requestOptions)
                }
                    .load(
                        "https:" + details?.get(position)?.image
                    ) else Glide.with(mActivity).apply { applyDefaultRequestOptions(requestOptions) }.load(
                    PrefsManager.getString(
                        mActivity,
                        PrefsManager.abiNguonKey
                    ) +
                            details?.get(position)?.image
                )
            })
                .into(holder.itemView.findViewById<RecipeImageView>(ViewIds.imv_recipes))

            // Parse HTML string
            if (details?.get(position)?.info.isNullOrEmpty().not()) {
                val info = details?.get(position)?.info

                // Elements.text() joins the text of every match and returns "" when nothing
                // matches, so a missing tag leaves its TextView empty.
                val htmlParse = Jsoup.parse(info)
                val totalTime =
                    htmlParse.getElementsByClass("teaser-item__info-item teaser-item__info-item--total-time")
                val skillLevel =
                    htmlParse.getElementsByClass("teaser-item__info-item teaser-item__info-item--skill-level")
                val healthy = htmlParse.getElementsByClass("teaser-item__info-item--recipes")
                val vegetarian =
                    htmlParse.getElementsByClass("teaser-item__info-item teaser-item__info-item--vegetarian")

                holder.itemView.findViewById<TextView>(ViewIds.tvTime).text = totalTime.text().trim()
                holder.itemView.findViewById<TextView>(ViewIds.tvSkill).text =
                    skillLevel.text().trim()
                holder.itemView.findViewById<TextView>(ViewIds.tvHealthy).text = healthy.text().trim()
                holder.itemView.findViewById<TextView>(ViewIds.tvVegetarian).text =
                    vegetarian.text().trim()

                // These views are read back after being set above, so the visibility checks below
                // see the trimmed parsed text.
                val tvHealthy = holder.itemView.findViewById<TextView>(ViewIds.tvHealthy)
                val tvVegetarian = holder.itemView.findViewById<TextView>(ViewIds.tvVegetarian)
                // Example: healthy "Healthy" and vegetarian "" show layoutHealthy with imvHealthy
                // visible and imvVegetarian gone. If both are "", the whole layout is hidden.
                if (tvHealthy.text.isEmpty() && tvVegetarian.text.isEmpty()) {
                    holder.itemView.findViewById<LinearLayout>(ViewIds.layoutHealthy).visibility =
                        View.GONE
                } else {
                    holder.itemView.findViewById<LinearLayout>(ViewIds.layoutHealthy).visibility =
                        View.VISIBLE

                    // Hide each icon when its tag text is empty
                    val imvHealthy = holder.itemView.findViewById<ImageView>(ViewIds.imvHealthy)
                    imvHealthy.visibility =
                        if (tvHealthy.text.isEmpty()) View.GONE else View.VISIBLE

                    val imvVegetarian =
                        holder.itemView.findViewById<ImageView>(ViewIds.imvVegetarian)
                    imvVegetarian.visibility =
                        if (tvVegetarian.text.isEmpty()) View.GONE else View.VISIBLE
                }
            } else {
                // No info: clear what a recycled row showed for an earlier recipe.
                holder.itemView.findViewById<TextView>(ViewIds.tvTime).text = ""
                holder.itemView.findViewById<TextView>(ViewIds.tvSkill).text = ""
                holder.itemView.findViewById<TextView>(ViewIds.tvHealthy).text = ""
                holder.itemView.findViewById<TextView>(ViewIds.tvVegetarian).text = ""
                holder.itemView.findViewById<LinearLayout>(ViewIds.layoutHealthy).visibility = View.GONE
            }

            // edit must be non-null for every bound entry; a null value throws
            // NullPointerException from !!.
            if (details?.get(position)!!.edit!!) {
                holder.itemView.findViewById<RelativeLayout>(ViewIds.rlDelete).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<RelativeLayout>(ViewIds.rlDelete).visibility =
                    View.GONE
            }
        }

        // Set outside the null check, so rows with a null detail still respond. A row tap goes to
        // onRecipeClick and a delete tap to onDeleteClick, both with the position captured at
        // bind time.
        holder.itemView.setOnClickListener { customAdapterListener.onRecipeClick(position) }

        // Both listeners are set again on every bind and replace the ones from the row's previous
        // position.
        holder.itemView.findViewById<RelativeLayout>(ViewIds.rlDelete).setOnClickListener {
            customAdapterListener.onDeleteClick(position)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Adding it here would
     * attach it twice.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_fav_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives 0, so onBindViewHolder is never called on a missing list.
        return details?.size ?: 0
    }
}
