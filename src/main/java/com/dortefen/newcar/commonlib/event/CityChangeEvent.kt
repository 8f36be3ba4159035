/*
 * Event that carries the newly chosen city's bean.
 */
package com.dortefen.newcar.commonlib.event

import com.dortefen.newcar.commonlib.bean.CityBean

class CityChangeEvent(val cityBean: CityBean)
