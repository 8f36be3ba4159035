/*
 * Maps hybrid action names to the controller classes that handle them, for registration with the
 * hybrid framework.
 */
package com.dortefen.newcar.commonlib.hybrid;

import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.newcar.commonlib.hybrid.action.BackInNativeTabbarNewCarCtrl;
import com.dortefen.newcar.commonlib.hybrid.action.CommonBoxActionCtrl;
import com.dortefen.newcar.commonlib.hybrid.action.CommonReplyActionCtrl;
import com.dortefen.newcar.commonlib.hybrid.action.PkActionCtrl;
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonBoxActionParser;
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonReplyActionParser;
import com.dortefen.newcar.commonlib.hybrid.action.parser.PkActionParser;

import java.util.HashMap;
import java.util.Map;

/**
 * des:hybird协议
 */
public class HybridActions {
    /**
     * Builds a new HashMap on each call, with four entries. Three keys come from the parsers'
     * ACTION constants, and the tab-bar key is a literal equal to BackInNativeTabbarParser.ACTION.
     */
    public static Map<String, Class<? extends RegisteredActionCtrl>> getNewCarActions() {
        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put(PkActionParser.ACTION, PkActionCtrl.class);
        actions.put(CommonBoxActionParser.ACTION, CommonBoxActionCtrl.class);
        actions.put(CommonReplyActionParser.ACTION, CommonReplyActionCtrl.class);
        actions.put("back_in_native_tabbar_newcar", BackInNativeTabbarNewCarCtrl.class);
        return actions;
    }
}
