/*
 * Holds a bank's code, name and description, and each of them may be null.
 */
package com.weldaria.oyerider.model

data class PopularBank(var bankCode: String?,
                       var bankName: String?,
                       var descriptionText: String?)
