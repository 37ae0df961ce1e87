/*
 * Extends BaseResponse with a list of Game entries and share and rule text.
 */
package com.weldaria.oyerider.model

class GameResponse : BaseResponse() {

    var metaData: MetaData? = null

    var data: List<Game>? = null

    /**
     * An inner class holds a reference to its outer GameResponse, and it is separate from the
     * top-level MetaData.
     */
    inner class MetaData {

        var shareLabel: String? = null

        var shareMessage: String? = null

        var ruleLabel: String? = null

        var gameRuleUrl: String? = null
    }
}
