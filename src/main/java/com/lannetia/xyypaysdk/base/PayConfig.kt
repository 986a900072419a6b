/*
 * Process-wide payment settings held in companion fields. env selects the host that getBaseUrl
 * returns, and isDebug gates the request tasks' logging. payNo and the two callbacks are static
 * slots shared by whatever code sets and reads them.
 */
package com.lannetia.xyypaysdk.base

import com.lannetia.xyypaysdk.base.callback.CompletionCallback
import com.lannetia.xyypaysdk.base.callback.SimpleCallback

class PayConfig {

    companion object {
        private const val DEV_HOST = "https://payment-dev.example"
        private const val TEST_HOST = "https://payment-test.example"
        private const val STAGE_HOST = "https://payment-stage.example"
        private const val PROD_HOST = "https://payment.example"
        const val ENV_DEV = 0
        const val ENV_TEST = 1
        const val ENV_STAGE = 2
        const val ENV_PROD = 3
        const val EMPTY_CHANNEL = ""
        const val AGGREGATE_WX = "aggregate_wx"
        const val AGGREGATE_ALIPAY = "aggregate_alipay"
        @JvmStatic
        var payNo: String? = null
        @JvmStatic
        var simpleCallback: SimpleCallback? = null
        @JvmStatic
        var completionCallback: CompletionCallback? = null
        @JvmStatic
        var env: Int = ENV_TEST
        // 是否打印日志
        @JvmStatic
        var isDebug = false
        /**
         * Maps env to a host with no trailing slash, so callers append paths like
         * /api/cashier/pay; any env outside 0..3 yields an empty string.
         */
        fun getBaseUrl(): String {
            return when (env) {
                ENV_DEV -> DEV_HOST
                ENV_TEST -> TEST_HOST
                ENV_STAGE -> STAGE_HOST
                ENV_PROD -> PROD_HOST
                else -> ""
            }
        }
    }
}
