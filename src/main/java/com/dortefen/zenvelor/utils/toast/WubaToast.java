package com.dortefen.zenvelor.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast factory of the video module. Text and duration can still be changed on the returned
 * toast before it is shown.
 */
public final class WubaToast {

    private WubaToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
