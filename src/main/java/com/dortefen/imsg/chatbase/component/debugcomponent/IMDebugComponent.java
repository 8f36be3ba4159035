/*
 * Adds a shake-triggered JSON viewer for the current IM session to the chat, and only when not
 * running a release package. The viewer is built in the constructor and then follows the
 * component's lifecycle. It is resumed after super.onResume(), and paused and destroyed before the
 * matching super calls.
 */
package com.dortefen.imsg.chatbase.component.debugcomponent;

import com.dortefen.commons.utils.ShakeManager;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.jsonviewer.ShakeJsonViewer;

public class IMDebugComponent extends IMUIComponent {

    /**
     * Stays null in release packages, which is why each lifecycle method checks it before use.
     */
    private ShakeJsonViewer mShakeJsonViewer;

    public IMDebugComponent(IMChatContext imChatContext) {
        super(imChatContext);

        if (!IMEnv.IS_RELEASE_PACKAGE) {
            mShakeJsonViewer = new ShakeJsonViewer(imChatContext.getContext());
            mShakeJsonViewer.setOnShakeListener(new ShakeManager.OnShakeListener() {
                @Override
                public void onShake() {
                    // Reads the session at shake time rather than at construction, so the viewer
                    // shows its current state.
                    mShakeJsonViewer.showIMSession(getIMSession());
                }
            });
        }

    }

    @Override
    public int onViewId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShakeJsonViewer != null) {
            mShakeJsonViewer.onResume();
        }

    }

    @Override
    public void onPause() {
        if (mShakeJsonViewer != null) {
            mShakeJsonViewer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mShakeJsonViewer != null) {
            mShakeJsonViewer.onDestroy();
        }
        super.onDestroy();
    }

}
