/*
 * Event carrying whether the quick-reply list should be shown or hidden.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 控制常用语列表的显示隐藏
 */

public class IMBottomQuickListShowEvent {
    public boolean isVisible;

    public IMBottomQuickListShowEvent(boolean visible) {
        this.isVisible = visible;
    }
}
