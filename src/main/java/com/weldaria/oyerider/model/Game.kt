/*
 * Game entry whose fields are all optional strings and which Java serialization can carry whole.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Game :Serializable {

    var id: String? = null

    var uuid: String? = null

    var name: String? = null

    var code: String? = null

    var description: String? = null

    var orientation: String? = null

    /**
     * Gson reads this from the meta_data key, while the other fields use their own names.
     */
    @SerializedName("meta_data")
    var metaData: String? = null

    var url: String? = null

    var wallImage: String? = null

    var pid: String? = null

    var secretKey: String? = null


}
