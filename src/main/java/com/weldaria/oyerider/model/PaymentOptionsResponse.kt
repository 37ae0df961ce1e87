/*
 * Wraps a PaymentOptions payload in a response that extends BaseResponse.
 */
package com.weldaria.oyerider.model

data class PaymentOptionsResponse (
    var data:PaymentOptions
) : BaseResponse()
