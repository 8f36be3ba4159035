package com.dortefen.zenvelor.widget;

/**
 * Process-wide video playback choices.
 */
public class VideoHelper {

    /** Set once the user agreed to play videos without Wi-Fi (in the not-Wi-Fi dialog of the players). */
    public static boolean sNotWifiSupportPlay = false;
}
