/*
 * Mutable holder for the channel, mapJson, payMode and payNo sent to cashier endpoints.
 */
package com.lannetia.xyypaysdk.base.model

class PayParams(
    var channel: String?,
    var mapJson: String,
    var payMode: String?,
    var payNo: String?
)
