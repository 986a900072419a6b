/*
 * Single no-argument completion hook, the same shape as CompletionCallback.
 */
package com.lannetia.xyypaysdk.base.callback

interface SimpleCallback {
    fun onComplete()
}
