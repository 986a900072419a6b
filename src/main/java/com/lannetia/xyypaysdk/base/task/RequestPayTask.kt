/*
 * Fetches pay info for a payNo and payMode from the cashier payinfo endpoint in the background. On
 * the main thread it then passes the result object or an error to a RequestCallback. Parsing sits
 * in handleResult, and onPostExecute turns any exception from it into failure code -2.
 */
package com.lannetia.xyypaysdk.base.task

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.SimpleHttpUtils
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONException
import org.json.JSONObject

// 获取支付信息请求
class RequestPayTask(requestCallback: RequestCallback) : AsyncTask<String, Void, String>() {
    private val tag = "RequestPayTask"
    private var callback: RequestCallback = requestCallback

    @Throws(JSONException::class)
    private fun handleResult(result: String) {
        val json = JSONObject(result)
        if (TextUtils.equals(json.optString("code"), "1000")) {
            val data = json.optJSONObject("result")
            callback.onSuccess(data.toString())
        } else {
            val msg: String = if (TextUtils.isEmpty(json.optString("displayMsg"))) {
                json.optString("msg")
            } else {
                json.optString("displayMsg")
            }
            callback.onFailure(json.optString("code"), msg)
        }
    }

    override fun doInBackground(vararg params: String): String {
        return try {
            // Needs two execute arguments in the order payNo, payMode; with fewer, the index error
            // is caught and an empty response is returned.
            val payNo = params[0]
            val payMode = params[1]
            val request = JSONObject()
            request.put("payNo", payNo)
            request.put("payMode", payMode)
            if (PayConfig.isDebug) {
                Log.e(tag, PayConfig.getBaseUrl() + "/api/cashier/payinfo" + request.toString())
            }
            SimpleHttpUtils.post(
                PayConfig.getBaseUrl() + "/api/cashier/payinfo",
                request.toString()
            )
        } catch (e: Exception) {
            Log.e("", e.toString())
            return ""
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (PayConfig.isDebug) {
            Log.e(tag, result)
        }
        // A null result returns here without calling either callback method.
        if (result == null) {
            return
        }
        try {
            handleResult(result)
        } catch (e: Exception) {
            if (PayConfig.isDebug) {
                Log.e(tag, e.toString())
            }
            // Also catches exceptions thrown by the callback's own onSuccess, so a throwing
            // onSuccess is followed by onFailure with -2.
            callback.onFailure("-2", "")
        }
    }
}
