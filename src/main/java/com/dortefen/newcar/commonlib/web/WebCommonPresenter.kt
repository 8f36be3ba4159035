/*
 * Builds a hybrid-page protocol bundle and folds per-page JSON count records into page ranges per
 * key. Callers fill data with objects holding currPage and infoCountMap, then call handleData,
 * which accumulates into result. handleData does not clear result, so repeated calls merge with
 * earlier ranges.
 */
package com.dortefen.newcar.commonlib.web

import android.os.Bundle
import android.util.Log
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import org.json.JSONObject

class WebCommonPresenter : CarMVPPresenter<ICarViewContract>() {

    val data = ArrayList<JSONObject>()

    val result = HashMap<String, Bean>()

    /**
     * The "protocol" entry holds a fixed page URL, title and display settings, and trimIndent
     * strips the shared leading indentation.
     */
    fun generateProtocol(): Bundle {
        return Bundle().apply {
            putString(
                "protocol",
                """
                {
                    "url": "https://cars.example/video/content2622.html?nativeEmbed=1",
                    "title": "道路试驾五菱凯捷 平顺好开易上手",
                    "list_name": "",
                    "pagetype": "common",
                    "categoryid": "",
                    "loadingtype": "0",
                    "backtoroot": "false",
                    "domainTips": "",
                    "backprotocal": "",
                    "webType": "",
                    "save_step": false,
                    "pullRefresh": false,
                    "settings": {
                        "hide_title_panel": true,
                        "contain_status_bar": true,
                        "status_bar_mode": light,
                        "status_bar_color": ""
                    }
                }
                """.trimIndent()
            )
        }
    }

    // For each key, records the page where a non-zero count first appears (start) and the latest such page (end)
    fun handleData() {
        // Sorting by currPage first means start gets the lowest qualifying page and end the
        // highest. A missing currPage reads as 0.
        data.sortedBy { it.optInt("currPage") }.forEach {
            val infoCountMap = it.optJSONObject("infoCountMap")
            val infoCounts = HashMap<String, Int>()
            // An empty infoCountMap skips this copy loop.
            for (i in 0 until infoCountMap.length()) {
                infoCounts[infoCountMap.names().optString(i)] =
                    infoCountMap.optInt(infoCountMap.names().optString(i))
            }

            infoCounts.forEach { (key, count) ->
                if (count != 0) {
                    if (result.containsKey(key)) {
                        val range = result[key]
                        // New keys are created with start already set, so in practice this branch
                        // only updates end. For example, counts 0, 5, 7 on pages 1, 2, 3 give
                        // start 2 and end 3, while a key that is non-zero on only one page keeps
                        // end -1.
                        if (range != null && range.start == -1) {
                            range.start = it.optInt("currPage")
                        } else {
                            range?.end = it.optInt("currPage")
                        }
                    } else {
                        result[key] = Bean().apply {
                            start = it.optInt("currPage")
                        }
                    }
                }
            }
        }
        result.forEach { (key, range) -> Log.e("ZSM", "$key ---------> 起始：${range.start}，结束：${range.end}") }
    }

    class Bean {
        /**
         * -1 marks a page that has not been recorded.
         */
        var start: Int = -1
        var end: Int = -1
    }
}
