/*
 * Label model with a text and a picture URL, both empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class LableInfosBean(var text:String="",var pic:String="") :BaseType,Serializable
