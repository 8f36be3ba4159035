/*
 * Callback a data source uses to signal that its data has changed.
 */
package com.dortefen.newcar.seriesdetail.widget.lineflow;

public interface FlowNotification {
    /**
     * 数据更新回调
     */
    void onChange();
}
