package com.dortefen.certify.logic.dynamic;

/**
 * Told when the face plugin is ready (code 0) or could not be made ready.
 */
public interface DynamicDataCallback {
    void dynamic(int code, String statusMsg);
}
