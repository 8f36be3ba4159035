/*
 * Event carrying the version string of the quick-reply list.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.events;

/**
 * desc 设置常用语的版本信息
 */

public class IMBottomQuickListEvent {
    public String quickListVersion;

    public IMBottomQuickListEvent(String version) {
        this.quickListVersion = version;
    }
}
