/*
 * Event carrying whether the bottom content area should be shown.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 控制底部内容区，是否显示
 */

public class IMBottomConientVisibleEvent {
    public boolean isVisible;

    public IMBottomConientVisibleEvent(boolean visibility) {
        this.isVisible = visibility;
    }
}
