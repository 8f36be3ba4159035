/*
 * Base for repositories. It merges common parameters into a request map and holds the SECRET used
 * when signing requests.
 */
package com.dortefen.newcar.commonlib.repository

import com.dortefen.newcar.commonlib.utils.addCommonParams

open class BaseRepository {

    fun assembleParams(): HashMap<String, String> = assembleParams(null)

    fun assembleParams(params: HashMap<String, String>?): HashMap<String, String> {
        val commonParams = addCommonParams()
        // With null, the new common map is returned as is. Otherwise the common entries are copied
        // into the caller's map in place, overwriting any keys with the same name.
        params ?: return commonParams
        params.putAll(commonParams)
        return params
    }

    companion object{
         val SECRET  = "YOUR_SIGN_SECRET"
    }
}
