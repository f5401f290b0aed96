/*
 * Runs Retrofit calls through RxJava and sends each result either to a screen callback or to the
 * app-wide ads configuration. executeRequest subscribes on the io scheduler and observes on the
 * main thread. It unwraps a JSON envelope of msgCode, msgContent and result, passing successes to
 * handleResponse and failures to handleError. The isQcRequest flag makes those two methods choose
 * cacheData or getErrorQC instead of onResponse or logError. The CompositeDisposable is created in
 * onCreate and disposed in onDestroy, so requests made before onCreate are skipped and those made
 * after onDestroy are disposed as they are added. loadCachedData restores the AdsModel from
 * preferences, or fetches it through loadData when nothing is stored.
 */
package com.fenvirix.good.recipes

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.model.AdsModel
import com.fenvirix.good.recipes.prefs.CommonUtils
import com.fenvirix.good.recipes.prefs.PrefsManager
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

/**
 * Lớp xử lý base cho các activity
 */
open class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Sử dụng để xử lý các request thread dùng RxJava
     */
    var disposables: CompositeDisposable? = null
        /**
         * Only this class assigns it, but BaseFragment reads it to register its own subscriptions,
         * so fragment requests live as long as the host activity's.
         */
        private set

    /**
     * Chuyển sang activity mới có animation
     */
    fun startActivityWithAnim(act: Class<*>) {
        startActivity(Intent(this, act))
        // Must follow startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    open fun logError(url: String, errorMessage: String, errorCode: Int) {
        CommonUtils.log(localClassName + " getError code : " + errorCode)
        CommonUtils.log(localClassName + " getError url : " + url)
        CommonUtils.log(localClassName + " getError errorMessage : " + errorMessage)
    }

    /**
     * Errors from the ads fetch go to getErrorQC, which ignores url, message and code. Other
     * errors go to logError, which subclasses may override to show the failure.
     */
    open fun handleError(url: String, errorMessage: String, errorCode: Int, isQcRequest: Boolean) {
        if (isQcRequest) getErrorQC()
        else logError(url, errorMessage, errorCode)
    }

    open fun getErrorQC() {
        CommonUtils.log(localClassName + " getErrorQC")
    }

    /**
     * Xử lý nội dung trả về
     *
     * @param url  Đường dẫn API
     * @param data Dữ liệu trả về dạng Json String
     */
    open fun onResponse(url: String, data: String) {}

    /**
     * Ads responses are cached instead of passed on, so onResponse in subclasses never sees them.
     */
    open fun handleResponse(url: String, data: String, isQcRequest: Boolean) {
        CommonUtils.log(localClassName + " url : " + url)
        CommonUtils.log(localClassName + " data : " + data)
        if (isQcRequest) cacheData(url, data)
        else onResponse(url, data)
    }

    /**
     * Lưu cấu hình quảng cáo nhận được
     */
    open fun cacheData(url: String, data: String) {
        try {
            val app = MyAppication.instance
            // Parsing runs before saving, so a payload Gson rejects is neither kept in memory nor
            // stored. A null application instance skips the in-memory model, but the string is
            // still saved.
            app?.adsModel = Gson().fromJson(data, AdsModel::class.java)
            PrefsManager.putString(this@BaseActivity, PrefsManager.saveAdsKey, data)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Ẩn bàn phím
     */
    open fun hideKeyboard() {
        // currentFocus is null when no view has focus; there is then no window token to hide the
        // keyboard from.
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onClick(view: View) {}

    fun request(apiCall: Observable<Response<ResponseBody>>, loadData: Boolean) {
        // isQcRequest is false, so results reach onResponse or logError rather than the ads cache.
        executeRequest(apiCall, loadData, false)
    }

    fun executeRequest(
        apiCall: Observable<Response<ResponseBody>>,
        loadData: Boolean,
        isQcRequest: Boolean
    ) {
        if (loadData) {
            val apiPath = PrefsManager.getString(this, PrefsManager.abiNguonKey)
            // The callback gets the stored source path, not the URL of apiCall. It fires before
            // the network check, so it fires even when offline.
            onLoadStart(apiPath)
        }
        if (CommonUtils.isNetworkAvailable(this)) {
            // Before onCreate this is null, and the call is dropped without any callback.
            if (disposables != null) {
                val disposable = apiCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                        override fun onNext(responseBodyResponse: Response<ResponseBody>) {
                            // Taken from the raw OkHttp request, so every handler receives the URL
                            // that was actually requested.
                            val apiPath = responseBodyResponse.raw().request().url().toString()
                            try {
                                if (!responseBodyResponse.isSuccessful) {
                                    handleError(
                                        apiPath, responseBodyResponse.message(),
                                        responseBodyResponse.code(), isQcRequest
                                    )
                                } else if (responseBodyResponse.body() == null) {
                                    handleError(
                                        apiPath, getString(R.string.title_load_data_error),
                                        responseBodyResponse.code(), isQcRequest
                                    )
                                } else {
                                    val responseBody = responseBodyResponse.body()
                                    // string() reads the whole body and can throw IOException,
                                    // which the outer catch reports with the HTTP code.
                                    val data = responseBody?.string()
                                    if (data == null) {
                                        handleError(
                                            apiPath,
                                            getString(R.string.title_load_data_error),
                                            -1,
                                            isQcRequest
                                        )
                                    } else {
                                        try {
                                            // For example,
                                            // {"msgCode":1,"msgContent":"ok","result":{...}}
                                            // passes result, re-serialized, to handleResponse.
                                            // msgCode 0 passes msgContent and code 0 to
                                            // handleError. A body that is not JSON, or lacks any
                                            // of the three keys, throws into the catch below.
                                            val msgCode = JSONObject(data).getInt("msgCode")
                                            val msgContent = JSONObject(data).getString("msgContent")
                                            val msgResult = JSONObject(data).get("result")
                                            if (msgCode != 1 || msgResult == null) handleError(
                                                apiPath,
                                                msgContent,
                                                msgCode,
                                                isQcRequest
                                            ) else handleResponse(
                                                apiPath,
                                                msgResult.toString(),
                                                isQcRequest
                                            )
                                        } catch (e: Exception) {
                                            // A body that fails envelope parsing is accepted as
                                            // raw content when the URL ends in ".txt"; otherwise
                                            // it is reported with code -1.
                                            if (apiPath.endsWith(".txt")) handleResponse(
                                                apiPath,
                                                data,
                                                isQcRequest
                                            ) else handleError(
                                                apiPath,
                                                getString(R.string.title_load_data_error),
                                                -1,
                                                isQcRequest
                                            )
                                        }
                                    }
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                handleError(apiPath, e.message ?: getString(R.string.title_load_data_error), responseBodyResponse.code(), isQcRequest)
                            }
                        }

                        override fun onError(e: Throwable) {
                            // A transport failure has no response, so ApiClient.setRetrofit is
                            // given null and the stored source path stands in for the request URL.
                            ApiClient.setRetrofit(null)
                            val apiPath = PrefsManager.getString(this@BaseActivity, PrefsManager.abiNguonKey)
                            handleError(
                                apiPath,
                                getString(R.string.title_load_data_error),
                                -1,
                                isQcRequest
                            )
                        }

                        override fun onComplete() {}
                    })
                // Registering the subscription lets onDestroy cancel it while it is still running.
                disposables!!.add(disposable)
            }
        } else {
            val url = PrefsManager.getString(this, PrefsManager.abiNguonKey)
            // Offline, the call is never subscribed; handlers see the connection-failure message
            // with code 404.
            handleError(url, getString(R.string.message_connection_fail), 404, isQcRequest)
        }
    }

    /**
     * Gọi API để lấy dữ liệu cho lần đầu tiên
     */
    fun loadData() {
        // Runs as an ads request without onLoadStart: success goes to cacheData, failure to
        // getErrorQC.
        val service = ApiClient.createService(this)
        val call = service.fetchUrl(ApiClient.getFileName())
        executeRequest(call, false, true)
    }

    open fun showToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    open fun onLoadStart(url: String) {}

    fun loadCachedData() {
        val app = MyAppication.instance
        // Only runs when the app-wide model is still absent. A missing or empty stored string
        // triggers the network fetch; otherwise the stored JSON is parsed directly.
        if (app?.adsModel == null) {
            val model = PrefsManager.getString(this, PrefsManager.saveAdsKey)
            if (model == null || model.isEmpty()) loadData() else {
                app?.adsModel = Gson().fromJson(PrefsManager.getString(this, PrefsManager.saveAdsKey), AdsModel::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before any executeRequest call, or requests are silently dropped.
        disposables = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending calls so their callbacks do not reach a destroyed activity.
        if (disposables != null) disposables!!.dispose()
    }
}
