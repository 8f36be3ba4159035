// Stand-in for the IM client SDK (com.common.gmacs), which is not served: the account a client logs in with.
package com.common.gmacs.core;

public class LoginUser {
    final String userId;
    final int source;
    final String token;
    final String deviceId;

    public LoginUser(String userId, int source, String token, String deviceId) {
        this.userId = userId;
        this.source = source;
        this.token = token;
        this.deviceId = deviceId;
    }
}
