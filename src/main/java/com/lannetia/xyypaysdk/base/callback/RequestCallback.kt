/*
 * Receives a cashier request's result string, or a failure code and message.
 */
package com.lannetia.xyypaysdk.base.callback

import org.json.JSONException

interface RequestCallback {
    @Throws(JSONException::class)
    fun onSuccess(result: String)
    fun onFailure(code: String?, msg: String?)
}
