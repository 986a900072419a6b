/*
 * Receives a payment flow's outcome: success data, error code and message, cancellation,
 * completion.
 */
package com.lannetia.xyypaysdk.base.callback

interface PayCallback {
    fun onComplete()
    fun onSuccess(data: String?)
    fun onError(code: Int, msg: String?)
    fun cancel()
}
