package com.lannetia.xyypayplugins.model

class PayChannel(
    var code: String,
    var name: String
)
