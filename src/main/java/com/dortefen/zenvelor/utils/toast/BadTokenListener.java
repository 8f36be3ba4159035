/*
 * Single-method callback interface that is handed the affected Toast.
 */
package com.dortefen.zenvelor.utils.toast;

import android.widget.Toast;

public interface BadTokenListener {
    void onBadTokenCaught(Toast toast);
}
