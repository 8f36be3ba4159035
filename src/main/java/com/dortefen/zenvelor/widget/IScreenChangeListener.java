package com.dortefen.zenvelor.widget;

/**
 * Told when the page's orientation changed; true for full screen (landscape).
 */
public interface IScreenChangeListener {

    void onScreenConfigChanged(boolean fullScreen);
}
