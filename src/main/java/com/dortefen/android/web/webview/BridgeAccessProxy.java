package com.dortefen.android.web.webview;

/**
 * The switch that opens or closes the JS bridge of one web view, set for each url it loads.
 */
public final class BridgeAccessProxy {

    public interface IBridgeAccess {
        void setJsEnable(boolean enable);

        boolean isJsEnable();
    }

    private BridgeAccessProxy() {
    }

    /**
     * The bridge starts closed until a trusted url is loaded.
     */
    public static IBridgeAccess newProxy() {
        return new IBridgeAccess() {
            private volatile boolean enable;

            @Override
            public void setJsEnable(boolean enable) {
                this.enable = enable;
            }

            @Override
            public boolean isJsEnable() {
                return enable;
            }
        };
    }
}
