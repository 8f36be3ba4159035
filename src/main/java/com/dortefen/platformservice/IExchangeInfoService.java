/*
 * Contract for an exchange started from a clicked view, with its outcome handed back as a string
 * to Callback.onResult.
 */
package com.dortefen.platformservice;

import android.content.Context;
import android.view.View;

public interface IExchangeInfoService {
    void exchange(Context context, View clickView, Object obj, Callback cb);
    interface Callback {
        void onResult(String result);
    }
}
