/*
 * Wraps the optional assistant settings read from the response's config object.
 */
package com.dortefen.newcar.seriesdetail.retain

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 车型页挽留config配置bean
 */
class SeriesRetainConfigBean : BaseType, Serializable{
    var assistant: SeriesRetainAssistantBean? = null
}
