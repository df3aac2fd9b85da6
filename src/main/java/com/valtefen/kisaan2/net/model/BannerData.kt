/*
 * One banner entry; each field is nullable and defaults to 0 or an empty string.
 */
package com.valtefen.kisaan2.net.model

data class BannerData (
    var cat: Int? =0,
    var desc: String? ="",
    var id:String? ="",
    var img_url:String? ="",
    var name:String? ="",
    var pos:String? ="",
    var url:String? =""
)
