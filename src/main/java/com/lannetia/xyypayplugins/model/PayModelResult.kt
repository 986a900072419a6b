package com.lannetia.xyypayplugins.model

class PayModelResult(
    var payLoad: String?,
    var payNo: String?
)
