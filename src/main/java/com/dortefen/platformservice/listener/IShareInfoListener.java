package com.dortefen.platformservice.listener;

/**
 * Hears how a share ended.
 */
public interface IShareInfoListener {
    void onShareFinished(boolean success);
}
