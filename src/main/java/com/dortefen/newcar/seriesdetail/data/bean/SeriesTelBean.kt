/*
 * Holds a single phone number string, empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesTelBean : BaseType, Serializable {
    var phone: String = ""
}
