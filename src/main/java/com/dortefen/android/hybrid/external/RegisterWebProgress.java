package com.dortefen.android.hybrid.external;

import android.content.Context;
import android.view.View;

/**
 * Host-supplied loading view of a web view.
 */
public interface RegisterWebProgress {
    View onCreateView(Context context);

    void onProgressChanged(int progress);
}
