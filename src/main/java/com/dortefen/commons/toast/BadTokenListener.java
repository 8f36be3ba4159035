/*
 * Callback interface that receives the Toast whose display failed with a bad window token.
 */
package com.dortefen.commons.toast;

import android.widget.Toast;

public interface BadTokenListener {
    void onBadTokenCaught(Toast toast);
}
