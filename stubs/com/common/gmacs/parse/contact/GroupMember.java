// Stand-in for the IM client SDK (com.common.gmacs), which is not served: one member of a group.
package com.common.gmacs.parse.contact;

public class GroupMember {
    /** 1 owner, 2 administrator, 3 ordinary member. */
    public int authority;
    public String id;
    public int source;
    public String nickname;
    public Contact contact;

    public GroupMember(String id, int source, int authority) {
        this.id = id;
        this.source = source;
        this.authority = authority;
    }

    public String getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public Contact getContact() {
        if (contact == null) {
            contact = new Contact(id, source);
        }
        return contact;
    }
}
