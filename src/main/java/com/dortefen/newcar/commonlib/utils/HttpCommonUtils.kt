/*
 * Builds a fresh parameter map on each call. "os" is always "android", while "source" and
 * "from_code" are added only when the NewCarConfigStrategy values are non-null and non-empty.
 */
package com.dortefen.newcar.commonlib.utils

import com.dortefen.newcar.base.service.NewCarConfigStrategy

import java.util.HashMap

fun addCommonParams(): HashMap<String, String> {
    val params = HashMap<String, String>()
    params["os"] = "android"
    val appSource = NewCarConfigStrategy.mAppSource
    if (appSource != null && appSource.isNotEmpty()) {
        params["source"] = NewCarConfigStrategy.mAppSource
    }
    val fromCode = NewCarConfigStrategy.mFromCode
    if (fromCode != null && fromCode.isNotEmpty()) {
        params["from_code"] = NewCarConfigStrategy.mFromCode
    }
    return params
}
