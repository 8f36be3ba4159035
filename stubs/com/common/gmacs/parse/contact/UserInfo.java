// Stand-in for the IM client SDK (com.common.gmacs), which is not served: profile of a user or group.
package com.common.gmacs.parse.contact;

public class UserInfo implements Cloneable {
    public String id;
    public int source;
    public String name;
    public String avatar;
    public Remark remark;
    public boolean isSilent;
    public String subtitle;
    public String userExtension;

    public UserInfo() {
    }

    public UserInfo(String id, int source) {
        this.id = id;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUserExtension() {
        return userExtension;
    }

    public UserInfo copy() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
