// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: the
// answer to sending a VR call through the IM.
package com.dortefen.wvrchat.api;

public interface WVRCallback {
    void done(int errorCode, String errorMessage);
}
