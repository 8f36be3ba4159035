// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a group talk's profile and members.
package com.common.gmacs.parse.contact;

import java.util.ArrayList;
import java.util.List;

public class Group extends UserInfo {
    public List<GroupMember> members = new ArrayList<>();
    public GroupMember owner;
    public GroupMember selfInfo;
    /** Authority of the viewing user in this group. */
    public int authority;
    public String notice;
    public String desc;
    public String customInfo;
    public int groupType;
    public int joinType;
    public int inviteCnt;
    public int authType;
    public boolean dissolved;

    public Group() {
    }

    public Group(String id, int source) {
        super(id, source);
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    /** Empty when the group can be used; otherwise the reason why not. */
    public String checkGroupStatus() {
        if (dissolved) {
            return "该群已解散";
        }
        if (selfInfo == null) {
            return "你已不在该群";
        }
        return "";
    }
}
