/*
 * Holds two public lists of listeners, one of PanelLayoutVisibilityListener and one of
 * keyboard-showing listeners, which callers fill directly; clear() empties whichever lists exist
 * but keeps the list objects.
 */
package com.dortefen.imsg.chatbase.component;

import com.dortefen.imsg.kpswitch.util.KeyboardUtil;

import java.util.List;

public class IMListenerInfo {
    // Listener for the panel container view.
    public List<PanelLayoutVisibilityListener> panelLayoutVisibilityListeners;
    // Listener for the keyboard is showing.
    public List<KeyboardUtil.OnKeyboardShowingListener> keyboardShowingListeners;

    public void clear(){
        if (panelLayoutVisibilityListeners != null){
            panelLayoutVisibilityListeners.clear();
        }
        if (keyboardShowingListeners != null){
            keyboardShowingListeners.clear();
        }
    }

    public interface PanelLayoutVisibilityListener{
        void onVisibility(boolean isShowing);
    }
}
