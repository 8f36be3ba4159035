package com.dortefen.commons.sysextention;

import android.os.Looper;

/**
 * The leak-safe handler of baseui under its common-SDK name.
 */
public abstract class WubaHandler extends com.dortefen.baseui.WubaHandler {
    public WubaHandler() {
        super();
    }

    public WubaHandler(Looper looper) {
        super(looper);
    }
}
