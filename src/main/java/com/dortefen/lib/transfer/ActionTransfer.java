package com.dortefen.lib.transfer;

import android.content.Context;

/**
 * Opens the page an action protocol (a wbmain uri or an old JSON protocol) names, through
 * PageTransferManager.
 */
public class ActionTransfer {
    public static boolean jump(Context context, String action) {
        return PageTransferManager.jump(context, action);
    }
}
