package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The invitation of a post loaded from the server.
 */
public class IMNetInvitationBean implements BaseType {
    public int code;
    public String msg;
    public InvitationData data;

    public static class InvitationData {
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
