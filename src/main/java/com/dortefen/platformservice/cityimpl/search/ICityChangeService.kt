/*
 * Switches to the city cityId and returns an untyped Observable for the caller.
 */
package com.dortefen.platformservice.cityimpl.search

import android.content.Context
import rx.Observable

interface ICityChangeService {
    /**
     * 切换城市
     */
    fun changeCity(context: Context, cityId: String): Observable<*>
}
