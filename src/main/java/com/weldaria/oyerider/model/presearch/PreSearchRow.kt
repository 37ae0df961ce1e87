/*
 * One list row, where type tells whether preSearchData or header carries content.
 */
package com.weldaria.oyerider.model.presearch

data class PreSearchRow(var type: RowType, var preSearchData: List<Data>?, var header: String?)
