// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: the page
// of a running VR call; closing it ends the call.
package com.dortefen.wvrchat.kit;

import android.app.Activity;

import com.dortefen.wvrchat.WVRManager;

public class WVRChatActivity extends Activity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            WVRManager.getInstance().finishVRChat();
        }
    }
}
