// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a single user's profile.
package com.common.gmacs.parse.contact;

public class Contact extends UserInfo {
    public int userType;
    public int gender;

    public Contact() {
    }

    public Contact(String id, int source) {
        super(id, source);
    }

    public int getGender() {
        return gender;
    }

    public int getUserType() {
        return userType;
    }
}
