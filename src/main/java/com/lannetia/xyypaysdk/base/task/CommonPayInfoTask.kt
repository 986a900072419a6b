/*
 * Posts a payNo to the cashier generalcode endpoint in the background and reports the reply to a
 * RequestCallback on the main thread. doInBackground returns the raw response, or an empty string
 * if the post throws. onPostExecute treats code 1000 as success and anything else as failure.
 */
package com.lannetia.xyypaysdk.base.task

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.SimpleHttpUtils
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject

class CommonPayInfoTask(requestCallback: RequestCallback) : AsyncTask<String, Void, String>() {
    private val tag = "CommonPayInfoTask"
    private var callback: RequestCallback = requestCallback
    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: String?): String {
        val request = JSONObject()
        // Only the first execute argument is read; a null payNo leaves the key out, because
        // org.json put with a null value removes the mapping.
        request.put("payNo", params[0])
        val parameters = request.toString()
        if (PayConfig.isDebug) {
            Log.e(tag, parameters)
            Log.e(tag, PayConfig.getBaseUrl() + "/api/cashier/generalcode")
        }
        return try {
            SimpleHttpUtils.post(PayConfig.getBaseUrl() + "/api/cashier/generalcode", parameters)
        } catch (exception: Exception) {
            if (PayConfig.isDebug) {
                Log.e(tag, exception.toString())
            }
            ""
        }
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        if (PayConfig.isDebug) {
            Log.e(tag, result)
        }
        try {
            val json = JSONObject(result)
            if (TextUtils.equals(json.optString("code"), "1000")) {
                val data = json.optJSONObject("result")
                callback.onSuccess(data.toString())
            } else {
                // Prefers displayMsg when non-empty, else msg; e.g. code 2001, msg "x", displayMsg
                // "" gives onFailure("2001", "x").
                val msg: String = if (TextUtils.isEmpty(json.optString("displayMsg"))) {
                    json.optString("msg")
                } else {
                    json.optString("displayMsg")
                }
                callback.onFailure(json.optString("code"), msg)
            }
        } catch (e: Exception) {
            // An empty response from a failed post is not valid JSON, so it ends here as code -2
            // with an empty message; exceptions thrown by the callback land here too.
            callback.onFailure("-2", "")
        }
    }

}
