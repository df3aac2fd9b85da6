/*
 * Holds one checklist item; only CHK_CODE is non-null, and CHK_STATUS defaults to 2.
 */
package com.valtefen.kisaan2.net.model

data class ChecklistModel(var CHK_CODE:String="",
                          var CHK_DESC:String?="",
                          var CHK_COMMENT:String?="",
                          var CHK_STATUS:Int?=2,
)
