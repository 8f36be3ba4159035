/*
 * Event that changes the visibility of the bottom topic message area; data stays null unless the
 * two-argument constructor supplies an Intent.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

import android.content.Intent;

/**
 * desc 改变底部话题消息的可见性
 */

public class IMBottomLinkWordVisibleEvent {

    public Intent data;
    public boolean isVisible;

    public IMBottomLinkWordVisibleEvent(boolean visibility) {
        this.isVisible = visibility;
    }

    public IMBottomLinkWordVisibleEvent(boolean visibility, Intent data) {
        this.isVisible = visibility;
        this.data = data;
    }
}
