/*
 * Builds a page-transfer jump bean that opens a common page at a given URL.
 */
package com.dortefen.newcar.base.utils

import com.dortefen.lib.transfer.TransferBean
import org.json.JSONException
import org.json.JSONObject

object PageTransferUtils {
    /**
     * The bean's content is a JSON string holding the title, the fixed page type and the url; the
     * title defaults to empty.
     */
    @Throws(JSONException::class)
    fun getJumpBean(url: String, title: String =""): TransferBean {
        val transferBean = TransferBean()
        transferBean.action = "pagetrans"
        transferBean.tradeline = "newcar"
        val json = JSONObject().apply {
            put("title", title)
            put("pagetype", "common")
            put("url", url)
        }
        transferBean.content = json.toString()

        return transferBean
    }
}
