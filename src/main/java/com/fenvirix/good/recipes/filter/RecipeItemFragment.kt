/*
 * Shows one recipe as a carousel card and opens its detail screen when the card is tapped. The
 * recipe arrives as a JSON string in the fragment arguments together with a scale factor. After
 * the view is inflated, onViewCreated calls bindView, which decodes the recipe, scales the root
 * layout, loads the image with Glide, fills the text fields and registers the click listener. The
 * decoded recipe is kept in `recipe` for the click handler and for updateView.
 */
package com.fenvirix.good.recipes.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.BaseFragment
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds
import com.fenvirix.good.recipes.activity.MainActivity
import com.fenvirix.good.recipes.activity.RecipeDetailActivity
import com.fenvirix.good.recipes.custom.CaroselLinearLayout
import com.fenvirix.good.recipes.model.Recipe
import com.fenvirix.good.recipes.prefs.AppConstants
import com.fenvirix.good.recipes.prefs.CommonUtils
import com.fenvirix.good.recipes.prefs.PrefsManager
import com.google.gson.Gson
import org.jsoup.Jsoup

/**
 * The host activity must be a BaseActivity, because bindView casts `activity` to it for every
 * Glide call.
 */
class RecipeItemFragment : BaseFragment {

    /**
     * Built once in the constructor so that both the placeholder and the error image are
     * ic_no_image for every load in bindView.
     */
    private val requestOptions : RequestOptions
    /**
     * Null until bindView runs, and also null when the "recipe" argument is missing, because Gson
     * returns null for null input.
     */
    var recipe: Recipe? = null
        private set

    companion object {
        /**
         * Packs the serialized recipe and the scale into a Bundle; the fragment is then built
         * through Fragment.instantiate, so it can be recreated from its arguments.
         */
        fun newInstance(context: Activity, recipe: String, scale: Float): Fragment {
            val bundle = Bundle()
            bundle.putString("recipe", recipe)
            bundle.putFloat("scale", scale)
            return Fragment.instantiate(context, RecipeItemFragment::class.java.name, bundle)
        }
    }

    constructor() : super() {
        requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.row_home_top, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view)
    }

    override fun releaseResources() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    /**
     * It uses requireView, so it works only once the view exists; onViewCreated meets this, but an
     * earlier call would throw IllegalStateException.
     */
    fun bindView(rootView: View) {
        recipe = Gson().fromJson(arguments?.getString("recipe"), Recipe::class.java)
        // This is null only when there are no arguments at all; if the arguments exist but have no
        // "scale" entry, getFloat returns 0f and the card is scaled to zero.
        val s = arguments?.getFloat("scale")
        CommonUtils.log("scale : "+s)
        if(s != null)
            requireView().findViewById<CaroselLinearLayout>(ViewIds.item_root).setScaleBoth(s)

        val url: String? = recipe?.image
        (if(url == null || url.length == 0){
            Glide.with(activity as BaseActivity).applyDefaultRequestOptions(requestOptions).load(R.drawable.ic_no_image)
        }else{
            if(url.startsWith("http"))
                Glide.with(activity as BaseActivity).applyDefaultRequestOptions(requestOptions).load(""+recipe?.image)
            else if(url.contains("www."))
                Glide.with(activity as BaseActivity).applyDefaultRequestOptions(requestOptions).load("https:"+recipe?.image)
            else
                Glide.with(activity as BaseActivity).applyDefaultRequestOptions(requestOptions).load(PrefsManager.getString(activity as BaseActivity, PrefsManager.getAbiNguonKey())+""+recipe?.image)
        }).into(requireView().findViewById<ImageView>(ViewIds.imvRecipe))

        requireView().findViewById<TextView>(ViewIds.tvName).text = recipe?.name?:""
        requireView().findViewById<TextView>(ViewIds.tvDescription).text = recipe?.des?:""
        // The info HTML is parsed with Jsoup, and each label takes the trimmed text of the
        // elements that match its class string. When info is null or empty, these four labels keep
        // their layout text.
        if(!recipe?.info.isNullOrEmpty()){
            val doc = Jsoup.parse(recipe?.info)
            requireView().findViewById<TextView>(ViewIds.tvTime).text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--total-time").text().trim()
            requireView().findViewById<TextView>(ViewIds.tvSkill).text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--skill-level").text().trim()
            requireView().findViewById<TextView>(ViewIds.tvHealthy).text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--recipes").text().trim()
            requireView().findViewById<TextView>(ViewIds.tvVegetarian).text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--vegetarian").text().trim()
            // An icon is hidden when its label came out empty. This code only hides these icons
            // and never makes them visible again.
            if(requireView().findViewById<TextView>(ViewIds.tvHealthy).text.length == 0)
                requireView().findViewById<ImageView>(ViewIds.imvHealthy).visibility = View.GONE
            if(requireView().findViewById<TextView>(ViewIds.tvVegetarian).text.length == 0)
                requireView().findViewById<ImageView>(ViewIds.imvVegetarian).visibility = View.GONE
        }
        requireView().findViewById<CaroselLinearLayout>(ViewIds.item_root).setOnClickListener(this)

    }

    /**
     * Only logs the stored carousel index and recipe, and since CommonUtils.log discards messages
     * it has no visible effect. It also casts `activity` to MainActivity, so it needs that host.
     */
    fun updateView() {
        CommonUtils.log("updateView : "+PrefsManager.getInt(activity as MainActivity, PrefsManager.getCurrentCaroselKey()))
        CommonUtils.log("recipe : "+recipe)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.item_root ->{
                // The detail screen opens only from onAdNotShown, and onAdShown does nothing here.
                // Whether the tap leads to a detail screen therefore depends on which callback
                // MyAppication calls, and nothing happens if getInstance() returns null.
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener{
                    override fun onAdShown() {

                    }

                    override fun onAdNotShown() {
                        val intent = Intent(activity, RecipeDetailActivity::class.java)
                        // A null recipe puts a null extra under detailIdKey.
                        intent.putExtra(AppConstants.detailIdKey, recipe?.id)
                        startActivity(intent)
                    }

                })
            }
        }
    }
}
