package com.lannetia.xyypaysdk.api

import com.lannetia.xyypaysdk.base.callback.RequestCallback
import com.lannetia.xyypaysdk.base.model.PayParams
import com.lannetia.xyypaysdk.base.task.PayInfoTask
import com.lannetia.xyypaysdk.base.task.RequestPayTask
import com.lannetia.xyypaysdk.request.PayRequest

class PayApi {

    companion object {
        /**
         * 获取支付信息
         */
        fun getPayInfo(payNo: String?, payType: String?, callback: RequestCallback) {
            RequestPayTask(callback).execute(payNo, payType)
        }

        /**
         * 查询支付结果
         */
        fun checkPayResult(channel: String?, payNo: String?, callback: RequestCallback) {
            PayRequest.queryPayResult(channel, payNo, callback)
        }

        /**
         * 创建支付订单
         */
        fun createOrder(channel: String?, mapJson: String, payType: String?, payNo: String?, callback: RequestCallback) {
            PayInfoTask(callback, mutableMapOf()).execute(PayParams(channel, mapJson, payType, payNo))
        }
    }
}
