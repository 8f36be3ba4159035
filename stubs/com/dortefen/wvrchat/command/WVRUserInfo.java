// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: one
// party of a VR call.
package com.dortefen.wvrchat.command;

public class WVRUserInfo {
    private final String userId;
    private final int source;
    private final String role;

    public WVRUserInfo(String userId, int source, String role) {
        this.userId = userId;
        this.source = source;
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public int getSource() {
        return source;
    }

    public String getRole() {
        return role;
    }
}
