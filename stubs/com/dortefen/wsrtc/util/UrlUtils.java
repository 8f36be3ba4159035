// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree: the server
// environments the SDK can be pointed at.
package com.dortefen.wsrtc.util;

public class UrlUtils {
    public enum ENV {
        ONLINE, INTEG, TEST
    }
}
