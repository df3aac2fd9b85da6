/*
 * Wraps a single nullable access_key, which defaults to an empty string.
 */
package com.valtefen.kisaan2.net.model

data class BannerSendCall (
    var access_key:String? = "",
)
