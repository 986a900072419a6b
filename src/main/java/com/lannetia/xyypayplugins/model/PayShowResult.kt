package com.lannetia.xyypayplugins.model

class PayShowResult(
    var amount: Double,
    var channels: List<PayChannel>,
    var expireTime: Long,
    var payNo: String,
    var subject: String
)
