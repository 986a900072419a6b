/*
 * Single no-argument hook run when a flow completes.
 */
package com.lannetia.xyypaysdk.base.callback

interface CompletionCallback {
    fun onComplete()
}
