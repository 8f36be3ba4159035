package com.dortefen.mvp;

/**
 * An update a presenter makes to its view; kept until the view is attached.
 */
public interface ViewAction<View extends IMVPView> {
    void call(View view);
}
