package com.dortefen.mvp;

import android.content.Intent;

/**
 * The presenter side of an MVP pair, driven by its host's lifecycle.
 */
public interface IMVPPresent<View extends IMVPView> {
    void onCreate();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttachView(View view);

    void onDetachView();

    void onDestroy();
}
