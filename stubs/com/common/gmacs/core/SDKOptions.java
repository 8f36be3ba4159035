// Stand-in for the IM client SDK (com.common.gmacs), which is not served: options of one client (one app id).
package com.common.gmacs.core;

public class SDKOptions {
    final String appId;
    String clientType;
    boolean consoleLogEnable;
    int talkLimit = Integer.MAX_VALUE;

    public SDKOptions(String appId) {
        this.appId = appId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setConsoleLogEnable(boolean enable) {
        this.consoleLogEnable = enable;
    }

    /** Most talks the client keeps in its recent-talk list. */
    public void setTalkLimit(int limit) {
        this.talkLimit = limit;
    }
}
