/*
 * Carries a parsed series retain response: experiment id, assistant switch, optional config and
 * optional list of retain actions.
 */
package com.dortefen.newcar.seriesdetail.retain

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 车系挽留Jsbean
 */
class SeriesRetainBean : BaseType, Serializable {

    var abId: String? = null
    var assistantShow: Boolean = false
    var config: SeriesRetainConfigBean? = null
    var list: List<RetainAction>? = null

}
