package com.lannetia.xyypaysdk.request

import com.lannetia.xyypaysdk.base.callback.RequestCallback
import com.lannetia.xyypaysdk.base.model.PayParams
import com.lannetia.xyypaysdk.base.task.PayResultTask

class PayRequest {

    companion object {
        /**
         * 查询支付结果
         */
        fun queryPayResult(channel: String?, payNo: String?, callback: RequestCallback) {
            PayResultTask(callback).execute(PayParams(channel, "", null, payNo))
        }
    }
}
