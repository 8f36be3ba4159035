/*
 * Handles a selected town LocationBean within the given activity, per city.
 */
package com.dortefen.platformservice.cityimpl.townselect

import android.app.Activity
import com.dortefen.platformservice.townimpl.city.LocationBean

interface ITownSelectService {
    fun onSelect(activity: Activity, locationBean: LocationBean)
}
