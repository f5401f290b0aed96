/*
 * Shows one recipe, taken from the local store when it has been saved, or else requested from the
 * network, and lets the user bookmark it or add its ingredients to a shopping list. onCreate sets
 * up the toolbar and calls loadRecipe, which picks the source by recipeId. A stored Detail is
 * bound at once; otherwise onResponse builds a Detail from the JSON reply and then binds it. The
 * ingredients list is filled by bindDetail and read both by IngredientAdapter and by
 * addToShoppingList. The bookmark icon follows whether the store holds recipeId, and ad counters
 * in PrefsManager are adjusted along the way.
 */
package com.fenvirix.good.recipes.activity

import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenvirix.good.recipes.BaseActivity
import com.fenvirix.good.recipes.MyAppication
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.adapter.IngredientAdapter
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.custom.ConfirmDialog
import com.fenvirix.good.recipes.custom.EventBus
import com.fenvirix.good.recipes.custom.ItemClickListener
import com.fenvirix.good.recipes.model.Detail
import com.fenvirix.good.recipes.model.Ingredient
import com.fenvirix.good.recipes.model.ShoppingList
import com.fenvirix.good.recipes.prefs.AppConstants
import com.fenvirix.good.recipes.prefs.PrefsManager
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_recipe_detail.*
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import java.nio.charset.Charset

class RecipeDetailActivity : BaseActivity() {
    /**
     * Read from the intent extras in loadRecipe; the store lookups, the retry and toggleBookmark
     * all use !! on it, so a missing extra throws.
     */
    var recipeId: String? = null
        private set
    /**
     * The menu item with id action_search, used here as the bookmark toggle: ic_close when the
     * recipe is stored, ic_save when not. It stays null until onCreateOptionsMenu runs, so the
     * icon calls in loadRecipe do nothing before then.
     */
    private var bookmarkMenuItem: MenuItem? = null

    private var adView: AdView? = null

    /**
     * Stays null until a stored copy is found or a response is parsed; adding to the shopping list
     * and adding a bookmark both wait for it.
     */
    private var detail: Detail? = null
    /**
     * These raw strings from the response live only between parsing and building the Detail in
     * onResponse.
     */
    private var name: String? = null
    private var image: String? = null
    private var description: String? = null
    private var info: String? = null
    private var ingredient: String? = null
    private var listIngredient: String? = null
    private var method: String? = null
    private var timeDetail: String? = null
    private var nutrition: String? = null
    /**
     * Ingredients joined by "__", e.g. "1 egg__2 cups flour"; bindDetail splits it back into rows.
     */
    private var listTp: String? = ""
    private var detailId: String? = null
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private var ingredients: ArrayList<Ingredient> = ArrayList()
    /**
     * Holds the name last bound, so the toolbar title can be restored after a bookmark change
     * through displayTitle.
     */
    private var title: String? = ""

    val displayTitle: String?
        get() {
            return title
        }

    /**
     * Shows the recipe: toolbar title, ingredients, image, info and the method/nutrition page
     */
    private fun bindDetail(detail: Detail?) {
        // A successful bind replaces any earlier failure panel.
        layout_error.visibility = View.GONE
        title = detail?.name
        // The title is a TextView inside the toolbar layout, because onCreate turns off the action
        // bar's own title.
        val toolbar = findViewById<View>(R.id.mToolbar)
        val toolbarTitle = toolbar?.findViewById<TextView>(R.id.toolbar_title)
        if (null != toolbarTitle) {
            toolbarTitle.text = title
        }
        // When listTp is null or empty, the previous rows are kept; otherwise "a__b" becomes two
        // Ingredient rows.
        if (!detail?.listTp.isNullOrEmpty()) {
            ingredients.clear()
            detail?.listTp?.split("__")?.forEach {
                val ingredient = Ingredient()
                ingredient.ingredient = it
                ingredients.add(ingredient)
            }
            // On the stored path, loadRecipe calls bindDetail before the adapter is set, so this
            // call does nothing then; the adapter created afterwards reads the list that is
            // already filled.
            mRecyclerViewIngredient.adapter?.notifyDataSetChanged()

        }
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image)
        val glide = if (detail?.image.isNullOrEmpty()) {
            Glide.with(this)
                .applyDefaultRequestOptions(requestOptions)
                .load(R.drawable.ic_no_image)
        } else {
            if (detail?.image!!.startsWith("http") as Boolean) {
                Glide.with(this)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(detail.image)

            } else if (detail.image!!.startsWith("www.") as Boolean) {
                Glide.with(this)
                    .applyDefaultRequestOptions(requestOptions)
                    .load("https://" + detail.image)
            } else {
                Glide.with(this)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(PrefsManager.getString(this, PrefsManager.abiNguonKey) + (detail!!.image))
            }
        }
        glide.into(imvRecipe)
        // A null name or description shows as empty text.
        tvRecipeName?.text = if (null == detail?.name) "" else detail.name
        tvDesc.text = if (null == detail?.des) "" else detail.des
        // info is HTML; Jsoup pulls the text of elements with these class strings into the time,
        // skill and other fields.
        if (!detail?.info.isNullOrEmpty()) {
            val doc = Jsoup.parse(detail?.info)
            tvTime.text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--total-time").text().trim()
            tvSkill.text = doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--skill-level").text().trim()
            // Joins two parts with a newline and trims, so if one part is empty no blank line is
            // left.
            tvOther.text = (doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--vegetarian").text().trim() + "\n"
                    + doc.getElementsByClass("teaser-item__info-item teaser-item__info-item--recipes").text().trim()).trim()
        }
        // The template comes from assets/json/Detail.html, and its literal placeholders are
        // replaced by the method and nutrition HTML; a null value is inserted as the text "null"
        // by the string template.
        var html = assets?.fileAsString("json", "Detail.html") + ""
        html = html.replace("recipe_method", "${detail?.method}")
        html = html.replace("recipe_nutrition", "${detail?.nutrition}")
        wvDetails.loadDataWithBaseURL("", html, "text/html", "utf-8", "")

    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset; use
     * closes the stream even when reading throws.
     */
    fun AssetManager.fileAsString(subdirectory: String, filename: String): String =
        open("$subdirectory/$filename").use { inputStream ->
            String(inputStream.readBytes(), Charset.defaultCharset())
        }


    private fun loadRecipe() {
        // If this extra is present at all, whatever its value, the ad counter is reset to 0.
        if (intent?.extras?.get(AppConstants.fromTitahoKey) != null) {
            PrefsManager.putInt(this@RecipeDetailActivity, PrefsManager.countAdsKey, 0)
        }
        recipeId = intent?.extras?.getString(AppConstants.detailIdKey)

        // A stored copy avoids the network request entirely.
        if (MyAppication.getInstance()?.appStore?.hasDetail(recipeId!!)!!) {
            detail = MyAppication.getInstance()?.appStore?.getDetail(recipeId!!)
            bindDetail(detail)
            // update toolbar menu
            bookmarkMenuItem?.setIcon(R.drawable.ic_close)
        } else {
            bookmarkMenuItem?.setIcon(R.drawable.ic_save)

            val service = ApiClient.createService(this);
            request(service.getCakeDetail(recipeId!!, AppConstants.appId), true)
        }

        val layoutManager = LinearLayoutManager(this)
        mRecyclerViewIngredient.setLayoutManager(layoutManager)
        // Turns off the list's own nested scrolling so that the enclosing scroll container moves
        // it along with the rest of the page.
        ViewCompat.setNestedScrollingEnabled(mRecyclerViewIngredient, false)
        mRecyclerViewIngredient.adapter = IngredientAdapter(this, ingredients, IngredientListener())

        // Enable JavaScript
        wvDetails.webChromeClient = WebChromeClient()
        // Lets scripts in the Detail.html template run inside the WebView.
        wvDetails.settings.javaScriptEnabled = true

        // All three clicks go to this activity's onClick.
        mToolbar.setOnClickListener(this)
        btnAddToShoppingList.setOnClickListener(this)
        btnRetry.setOnClickListener(this)

        loadCachedData()
    }

    /**
     * On a failed request, hides the loading overlay and shows the error panel, whose retry button
     * sends the request again.
     */
    override fun logError(url: String, errorMessage: String, httpResponseCode: Int) {
        super.logError(url, errorMessage, httpResponseCode)
        loadingDialog.visibility = View.GONE
        showError(errorMessage)
    }

    override fun onResponse(url: String, data: String) {
        super.onResponse(url, data)
        loadingDialog.visibility = View.GONE

        try {
            // getString throws for any missing key, so all ten fields are required; a failure goes
            // to the catch and shows the generic load error.
            val jsonObject = JSONObject(data)
            detailId = jsonObject.getString("id")
            name = jsonObject.getString("name")
            image = jsonObject.getString("image")
            description = jsonObject.getString("des")
            info = jsonObject.getString("info")
            ingredient = jsonObject.getString("ingredient")
            listIngredient = jsonObject.getString("list_ingredient")
            method = jsonObject.getString("method")
            timeDetail = jsonObject.getString("time_detail")
            nutrition = jsonObject.getString("nutrition")

            listTp = ""
            if (jsonObject.get("list_ingredient") != null) {
                // list_ingredient holds a JSON array string; each element is trimmed and prefixed
                // with "__", e.g. ["1 egg"," flour "] gives "__1 egg__flour", and the leading
                // separator is then removed.
                val num = jsonObject.get("list_ingredient").toString().length
                if (num != 0) {
                    val jsonString = jsonObject.getString("list_ingredient")
                    val jArray = JSONArray(jsonString)
                    for (i in 0 until jArray.length()) {
                        listTp += "__" + jArray[i].toString().trim()
                    }
                    listTp = listTp?.removePrefix("__")
                }
            }

            // A fetched Detail is only bound here; it is stored only when the user bookmarks it.
            detail = Detail()
            detail?.id = detailId
            detail?.name = name
            detail?.image = image
            detail?.des = description
            detail?.info = info
            detail?.ingredient = ingredient
            detail?.listIngredient = listIngredient
            detail?.method = method
            detail?.timeDetail = timeDetail
            detail?.nutrition = nutrition
            detail?.listTp = listTp
            bindDetail(detail!!)
        } catch (e: Exception) {
            showError(getString(R.string.title_load_data_error))
        }
    }

    override fun onLoadStart(url: String) {
        super.onLoadStart(url)
        loadingDialog.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnAddToShoppingList -> {
                // Ignores the tap until a recipe has been loaded.
                if (detail != null) {
                    addToShoppingList()
                }
            }

            R.id.mToolbar -> {
                incrementVisitCount()
            }

            // Retry sends the same request for recipeId that loadRecipe sent.
            R.id.btnRetry -> {
                layout_error.visibility = View.GONE
                val service = ApiClient.createService(this);
                request(service.getCakeDetail(recipeId!!, AppConstants.appId), true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.fenvirix.good.recipes.R.layout.activity_recipe_detail)
        setSupportActionBar(mToolbar as Toolbar)

        // show back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // remove title
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Must run after setContentView, because loadRecipe touches the synthetic views.
        loadRecipe()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(com.fenvirix.good.recipes.R.menu.main_menu, menu)
        bookmarkMenuItem = menu.findItem(R.id.action_search)

        // Sets the icon from the same store check as loadRecipe, because the menu item is only
        // available from here on.
        if (MyAppication.getInstance()?.appStore?.hasDetail(recipeId!!)!!) {
            bookmarkMenuItem?.setIcon(R.drawable.ic_close)
        } else {
            bookmarkMenuItem?.setIcon(R.drawable.ic_save)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == com.fenvirix.good.recipes.R.id.action_search) {
            // When an ad is ready, the counter is set to 4 and the ad is shown; the bookmark then
            // toggles only through onAdNotShown, and onAdShown leaves it as it was.
            if (MyAppication.getInstance()?.adReady!!) {
                PrefsManager.putInt(this, PrefsManager.countAdsKey, 4)
                MyAppication.getInstance()?.showAd(object : MyAppication.AdCloseListener {
                    override fun onAdShown() {

                    }

                    override fun onAdNotShown() {
                        toggleBookmark()
                    }
                })
            } else {
                toggleBookmark()
            }

        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Saves the recipe's ingredients as one shopping-list entry, then confirms with a dialog that
     * has only a close button.
     */
    fun addToShoppingList() {
        val shoppingList = ShoppingList()
        // A null id throws the NullPointerException, and an id that is not numeric fails in toInt.
        shoppingList.recipe_id = detail?.id?.toInt()
            ?: throw NullPointerException()
        shoppingList.name = detail?.name
        var count = 0
        ingredients.forEach { if (it.check) count++ }
        when {
            count > 0 -> {
                // The fold builds "__eggs__milk" from the checked rows and drop(2) removes the
                // leading separator; when nothing is checked, the next branch takes every row, and
                // an empty list gives "".
                shoppingList.ingredient = ingredients.fold("", { r, i -> if (i.check) "${r}__${i.ingredient}" else r }).drop(2)
            }
            else -> shoppingList.ingredient = ingredients.fold("", { r, i -> "${r}__${i.ingredient}" }).drop(2)
        }

        MyAppication.getInstance()?.appStore?.insertShoppingList(shoppingList)
        // Published after the insert, so subscribers see the new entry.
        EventBus.getInstance().publish(EventBus.getTypeItem())

        var mess = getString(R.string.message_add_shopping_list_success)
        var okTitle = getString(R.string.title_close)
        var cancelTitle = ""

        val dialogF = ConfirmDialog.newInstance("", mess, okTitle, cancelTitle)
        dialogF.show(supportFragmentManager, "dialog")
    }

    /**
     * Removing a stored recipe needs confirmation in a dialog; adding one happens at once with a
     * toast.
     */
    fun toggleBookmark() {
        val hasFound = MyAppication.getInstance()?.appStore?.hasDetail(recipeId!!)!!
        if (hasFound) {
            // remove
            val message = getString(R.string.message_delete_recipe)
            val okTitle = getString(R.string.title_ok)
            val cancelTitle = getString(R.string.title_cancel)

            val dialogF = ConfirmDialog.newInstance("", message, okTitle, cancelTitle)

            dialogF.setListener(object : ConfirmDialog.ConfirmListener {
                override fun onPositive() {
                    // The delete happens only on the positive button; the negative button leaves
                    // the store unchanged.
                    recipeId?.let { MyAppication.getInstance()?.appStore?.deleteDetail(it) }
                    bookmarkMenuItem?.setIcon(R.drawable.ic_save)
                    val mToolbar = findViewById<View>(R.id.mToolbar)
                    val toolbarTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_title)
                    toolbarTitle?.text = displayTitle
                    EventBus.getInstance().publish(EventBus.getTypeHeader())
                }

                override fun onNegative() {

                }
            })
            dialogF.show(supportFragmentManager, "dialog")
        } else {
            // Nothing is saved while the recipe is still loading or after a failed load.
            if (detail != null) {
                // add
                MyAppication.getInstance()?.appStore?.insertDetail(detail!!)
                // update toolbar menu
                bookmarkMenuItem?.setIcon(R.drawable.ic_close)
                val mToolbar = findViewById<View>(R.id.mToolbar)
                val toolbarTitle = mToolbar?.findViewById<TextView>(R.id.toolbar_title)
                toolbarTitle?.text = displayTitle
                // show success toast
                val message = getString(R.string.message_add_bookmark_success)
                showToast(message)
                EventBus.getInstance().publish(EventBus.getTypeHeader())
            }

        }
    }

    /**
     * Adds 2 only while the stored count is below 3: 0 becomes 2, 2 becomes 4, and 3 or more is
     * left unchanged.
     */
    fun incrementVisitCount() {
        var count = PrefsManager.getInt(this, PrefsManager.countAdsKey)
        // increase visit count
        if (count < 3) {
            count += 2
            PrefsManager.putInt(this, PrefsManager.countAdsKey, count)
        }
    }

    fun showError(message: String) {
        layout_error.visibility = View.VISIBLE
        // The getColor overload that takes a theme exists from API 23; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            layout_error.setBackgroundColor(resources.getColor(R.color.color_divider, theme))
        else layout_error.setBackgroundColor(resources.getColor(R.color.color_divider))
        tvErrorMessage.text = message
    }

    /**
     * Item clicks do nothing here; addToShoppingList reads each Ingredient's check flag instead.
     */
    class IngredientListener : ItemClickListener {
        override fun onItemClick(position: Int) {
        }
    }
}
