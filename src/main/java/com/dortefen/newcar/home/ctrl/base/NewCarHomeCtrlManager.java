/*
 * Fills the map handed in by the base manager with fourteen string keys, each bound to the control
 * class that handles the data under that key. The base manager owns the map and decides when this
 * runs.
 */
package com.dortefen.newcar.home.ctrl.base;

import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBannerCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBrowsingHistoryCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBusinessAdCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeHotBrandCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeIconCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeRecommendCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeSearchPlaceHolderCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeSelectCarCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeTopAdCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeTopLineCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarIconHorScrollableCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarLevelTextCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarPriceRangeTextCtrl;
import com.dortefen.newcar.commonlib.ctrl.NewCarSingleRowHotBrandCtrl;
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl;
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrlManager;

import java.util.HashMap;

public class NewCarHomeCtrlManager extends NewCarBaseCtrlManager {

    /**
     * Keys are case-sensitive and must be unique, since HashMap.put replaces an earlier class
     * stored under the same key and a repeated key would keep only the last registration.
     */
    @Override
    public void registerComponent(HashMap<String, Class<? extends NewCarBaseCtrl>> map) {
        // Keys ending in New bind different classes from their older counterparts, e.g. iconArr
        // goes to NewCarHomeIconCtrl while iconArrNew goes to NewCarIconHorScrollableCtrl.
        map.put("focusArrNew", NewCarHomeBannerCtrl.class);
        map.put("iconArr", NewCarHomeIconCtrl.class);
        map.put("selectCar", NewCarHomeSelectCarCtrl.class);
        map.put("iconArrNew", NewCarIconHorScrollableCtrl.class);
        map.put("hotBrandArr", NewCarHomeHotBrandCtrl.class);
        map.put("hotBrandArrNew", NewCarSingleRowHotBrandCtrl.class);
        map.put("topLineArr", NewCarHomeTopLineCtrl.class);
        map.put("underTopAd", NewCarHomeTopAdCtrl.class);
        map.put("priceArr", NewCarPriceRangeTextCtrl.class);
        map.put("levelArr", NewCarLevelTextCtrl.class);
        // recommendhistory and history are separate keys bound to separate controls.
        map.put("recommendhistory", NewCarHomeRecommendCtrl.class);
        map.put("searchPlaceHolder", NewCarHomeSearchPlaceHolderCtrl.class);
        map.put("history", NewCarHomeBrowsingHistoryCtrl.class);
        map.put("businessAd", NewCarHomeBusinessAdCtrl.class);
    }

}
