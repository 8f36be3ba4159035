package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant;

/**
 * The states of a pull-down refresh layout.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    ReleaseToTwoLevel,
    RefreshReleased,
    TwoLevelReleased,
    Refreshing,
    RefreshFinish,
    TwoLevel,
    TwoLevelFinish;

    /**
     * True while the user is dragging the header.
     */
    public boolean isDragging() {
        return this == PullDownToRefresh || this == ReleaseToRefresh || this == ReleaseToTwoLevel;
    }

    /**
     * True while the layout is busy with a refresh or the second floor.
     */
    public boolean isOpening() {
        return this == Refreshing || this == RefreshReleased || this == TwoLevel || this == TwoLevelReleased;
    }
}
