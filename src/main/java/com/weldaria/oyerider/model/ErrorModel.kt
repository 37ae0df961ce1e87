/*
 * Pairs a request code with an id, both starting at zero.
 */
package com.weldaria.oyerider.model

class ErrorModel
{
    var requestCode = 0
    var id = 0
}
