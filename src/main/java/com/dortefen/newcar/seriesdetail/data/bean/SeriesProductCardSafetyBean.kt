/*
 * Safety card whose content is a mutable list of safety sections.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardSafetyBean: SeriesProductCardBase() {
    var section: MutableList<SeriesProductSafetySection>? = null
}
