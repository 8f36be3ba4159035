package com.dortefen.android.hybrid.external;

import android.content.Context;
import android.view.View;

/**
 * Host-supplied error page of a web view. A click on the created view retries the load.
 */
public interface RegisterWebError {
    View onCreateView(Context context);
}
