/*
 * Opens publishing screens per city; the image picker reports back to the given fragment under
 * requestPicImgCode.
 */
package com.dortefen.platformservice.cityimpl.publish

import android.content.Context
import androidx.fragment.app.Fragment

interface IPublishCityService {
    fun startAddImageActivityForResult(
        fragment: Fragment,
        requestPicImgCode: Int,
        flowData: Any?,
        mPicItems: List<Any?>
    )
    fun startPublishActivity(context: Context)
}
