/*
 * Maps feed type keys to the ctrl classes that render them, so the base manager can pick a ctrl
 * class by the key of a feed entry.
 */
package com.dortefen.newcar.commonlib.feed

import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBannerCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeRecommendCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeTopAdCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeTopLineCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarIconHorScrollableCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarLevelTextCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarPriceRangeTextCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarSingleRowHotBrandCtrl
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrlManager

class NewCarFeedCtrlManager : NewCarBaseCtrlManager() {

    override fun registerComponent(allComponent: HashMap<String, Class<out NewCarBaseCtrl<Any>>>) {
        // If allComponents is null, nothing is registered. Each key must equal the ctrl's getType
        // value, as "priceArr" and "hotBrandArrNew" do, and a repeated key would replace the
        // earlier class.
        allComponents?.let {
            it["focusArr"] = NewCarHomeBannerCtrl::class.java
            it["iconArrNew"] = NewCarIconHorScrollableCtrl::class.java
            it["priceArr"] = NewCarPriceRangeTextCtrl::class.java
            it["levelArr"] = NewCarLevelTextCtrl::class.java
            it["hotBrandArrNew"] = NewCarSingleRowHotBrandCtrl::class.java
            it["topLineArr"] = NewCarHomeTopLineCtrl::class.java
            it["underTopAd"] = NewCarHomeTopAdCtrl::class.java
            it["recommendhistory"] = NewCarHomeRecommendCtrl::class.java

        }
    }
}
