/*
 * Holds a list of BannerData with an error code and message; every field is nullable.
 */
package com.valtefen.kisaan2.net.model

data class BannerCall (
    var data:List<BannerData>? = emptyList(),
    var error:Int? = 0,
    var message:String? = "",
)
