package com.dortefen.zenvelor.widget;

/**
 * Lifecycle calls a player view takes from its page.
 */
public interface IVideoLifeCycle {

    void onCreate();

    void onStart();

    void onStop();

    void onDestory();
}
