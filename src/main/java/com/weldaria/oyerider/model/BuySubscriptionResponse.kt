/*
 * Subscription purchase result with status, message, add_money flag, available balance, deficit
 * amount and code.
 */
package com.weldaria.oyerider.model

data class BuySubscriptionResponse(
    var status: Boolean,
    var message: String,
    var add_money: Boolean,
    var available_bal: String,
    var deficit_amount: String,
    var code: String
)
