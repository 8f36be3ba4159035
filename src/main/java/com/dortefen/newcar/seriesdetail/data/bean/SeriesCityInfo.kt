/*
 * Maps the data object in the sample below to three string fields, each empty until set.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
```
{
    "data": {
        "ccId": "10113",
        "cityId": "13",	//供后台接口使用的包含各个直辖市ID的城市id
        "cityName": "上海"
    }
}
```
 *
 */
class SeriesCityInfo : BaseType, Serializable {
    var cityId: String = ""
    var ccId: String = ""
    var cityName: String = ""
}
