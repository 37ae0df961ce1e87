/*
 * Header settings: a visibility flag and a title, with an optional timer that is null when not
 * given.
 */
package com.weldaria.oyerider.model.map

data class HeaderInfo (
    val visibility: Boolean,
    val timer: Long? = null,
    val title : String
        )
