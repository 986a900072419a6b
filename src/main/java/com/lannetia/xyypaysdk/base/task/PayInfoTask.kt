/*
 * Posts a full pay request to the cashier pay endpoint in the background and hands the reply's
 * result object, or an error code and message, to a RequestCallback on the main thread. The body
 * merges the PayParams fields with the extra map given at construction. A failed post becomes an
 * empty response, which onPostExecute reports as code -2.
 */
package com.lannetia.xyypaysdk.base.task

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.SimpleHttpUtils
import com.lannetia.xyypaysdk.base.model.PayParams
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject

class PayInfoTask(
    requestCallback: RequestCallback,
    jsonMap: MutableMap<String, String>
) : AsyncTask<PayParams?, Void?, String>() {
    private val tag = "PayInfoTask"
    private var callback: RequestCallback = requestCallback
    private var param: MutableMap<String, String> = jsonMap

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: PayParams?): String {
        val request = JSONObject()
        val payParams = params[0]
        // Null fields, including all four when the first argument is null, are left out of the
        // body, since put with null removes the key.
        request.put("channel", payParams?.channel)
        request.put("mapJson", payParams?.mapJson)
        request.put("payMode", payParams?.payMode)
        request.put("payNo", payParams?.payNo)
        // Written after the four PayParams fields, so a map entry such as payNo overrides the
        // value taken from PayParams.
        for ((key, value) in param) {
            request.put(key, value)
        }
        val parameters = request.toString()
        if (PayConfig.isDebug) {
            Log.e(tag, parameters)
        }
        return try {
            SimpleHttpUtils.post(PayConfig.getBaseUrl() + "/api/cashier/pay", parameters)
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
                // displayMsg wins over msg unless it is empty or absent; the reply's code string
                // is passed through unchanged.
                val msg: String = if (TextUtils.isEmpty(json.optString("displayMsg"))) {
                    json.optString("msg")
                } else {
                    json.optString("displayMsg")
                }
                callback.onFailure(json.optString("code"), msg)
            }
        } catch (e: Exception) {
            Log.e(tag, e.toString())
            callback.onFailure("-2", "")
        }
    }

}
