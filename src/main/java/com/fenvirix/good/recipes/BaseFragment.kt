/*
 * Repeats the activity's request pipeline for fragments, but only logs the outcome. Successes go
 * to logResponse and failures to logError, with no ads-cache routing. Subscriptions are added to
 * the host BaseActivity's CompositeDisposable, so they are cancelled when the activity is
 * destroyed, not when the fragment detaches. The callbacks therefore check that the fragment is
 * attached before using resources. request casts activity to BaseActivity, so the fragment must be
 * attached to one whenever it calls request.
 */
package com.fenvirix.good.recipes

import android.view.View
import androidx.fragment.app.Fragment
import com.fenvirix.good.recipes.network.ApiClient
import com.fenvirix.good.recipes.prefs.CommonUtils
import com.fenvirix.good.recipes.prefs.PrefsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

/**
 * Lớp xử lý base cho các fragment
 */
open class BaseFragment : Fragment(), View.OnClickListener {

    override fun onClick(view: View) {}

    open fun logError(url: String, errorMessage: String, errorCode: Int) {
        CommonUtils.log("getError code : $errorCode")
        CommonUtils.log("getError url : $url")
        CommonUtils.log("getError errorMessage : $errorMessage")
    }

    open fun logResponse(url: String, data: String) {
        CommonUtils.log("url : $url")
        CommonUtils.log("data : $data")
    }

    /**
     * If loadData is true, onLoadStart receives the stored source path before the network check.
     */
    fun request(apiCall: Observable<Response<ResponseBody>>, loadData: Boolean) {
        if (loadData) {
            val apiPath = PrefsManager.getString(activity as BaseActivity, PrefsManager.abiNguonKey)
            onLoadStart(apiPath)
        }
        if (CommonUtils.isNetworkAvailable(activity as BaseActivity)) {
            // Null if the host has not run onCreate; the call is then dropped without any log.
            val disposables = (activity as BaseActivity).disposables
            if (disposables != null) {
                val disposable = apiCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                        override fun onNext(responseBodyResponse: Response<ResponseBody>) {
                            // A response can arrive after the fragment detaches, when getString
                            // would fail, so the whole result is ignored then.
                            if (activity != null && isAdded) {
                                val apiPath = responseBodyResponse.raw().request().url().toString()
                                try {
                                    // Non-2xx responses log the HTTP message and status code.
                                    if (!responseBodyResponse.isSuccessful) {
                                        logError(
                                            apiPath,
                                            responseBodyResponse.message(),
                                            responseBodyResponse.code()
                                        )
                                    } else if (responseBodyResponse.body() == null) {
                                        logError(
                                            apiPath, getString(R.string.title_load_data_error),
                                            responseBodyResponse.code()
                                        )
                                    } else {
                                        val responseBody = responseBodyResponse.body()
                                        val data = responseBody?.string()
                                        if (data == null) {
                                            logError(apiPath, getString(R.string.title_load_data_error), -1)
                                        } else {
                                            try {
                                                // The envelope rules match the activity's: msgCode 1
                                                // logs result, any other code logs msgContent with
                                                // that code, and a malformed body falls into the
                                                // catch.
                                                val msgCode = JSONObject(data).getInt("msgCode")
                                                val msgContent = JSONObject(data).getString("msgContent")
                                                val msgResult = JSONObject(data).get("result")
                                                if (msgCode != 1 || msgResult == null) logError(
                                                    apiPath,
                                                    msgContent,
                                                    msgCode
                                                ) else {
                                                    logResponse(apiPath, msgResult.toString())
                                                }
                                            } catch (e: Exception) {
                                                // A non-envelope body is logged as data when the URL
                                                // ends in ".txt"; otherwise it is logged with code
                                                // -1.
                                                if (apiPath.endsWith(".txt")) logResponse(
                                                    apiPath,
                                                    data
                                                ) else
                                                    logError(
                                                        apiPath,
                                                        getString(R.string.title_load_data_error),
                                                        -1
                                                    )
                                            }
                                        }
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    // A failed body read logs the exception message, or the
                                    // generic text when it has none, with the HTTP code.
                                    logError(apiPath, e.message ?: getString(R.string.title_load_data_error), responseBodyResponse.code())
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            if (activity != null && isAdded) {
                                // Unlike the activity, the Retrofit instance is only given to
                                // setRetrofit(null) while the fragment is attached; a detached
                                // fragment's failure leaves it untouched.
                                ApiClient.setRetrofit(null)
                                val apiPath = PrefsManager.getString(activity as BaseActivity, PrefsManager.abiNguonKey)
                                logError(apiPath, getString(R.string.title_load_data_error), -1)
                            }
                        }

                        override fun onComplete() {}
                    })
                disposables.add(disposable)
            }
        } else if (activity != null && isAdded) {
            val url = PrefsManager.getString(activity as BaseActivity, PrefsManager.abiNguonKey)
            logError(url, getString(R.string.message_connection_fail), 404)
        }
    }

    /**
     * Subclasses override this to react when a load starts; it receives the stored source path.
     */
    open fun onLoadStart(url: String) {}

    open fun releaseResources() {}
}
