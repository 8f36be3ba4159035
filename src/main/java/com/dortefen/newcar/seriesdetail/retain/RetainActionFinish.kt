/*
 * Holds the RetainActionEnum of an action that has finished.
 */
package com.dortefen.newcar.seriesdetail.retain

class RetainActionFinish(val id:RetainActionEnum)
