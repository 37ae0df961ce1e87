/*
 * Wraps a subscriptions list reply: success flag, subscriptions and message.
 */
package com.weldaria.oyerider.model

import java.util.ArrayList

data class SubscriptionListResponse(var status: Boolean, var subscriptions: ArrayList<Subscription>, var message: String)
