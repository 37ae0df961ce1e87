/*
 * Marks a PreSearchRow as either a data row or a header row.
 */
package com.weldaria.oyerider.model.presearch

enum class RowType { DATA, HEADER }
