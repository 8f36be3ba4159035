// Stand-in for the IM client SDK (com.common.gmacs), which is not served: tells a user he left a group.
package com.common.gmacs.parse.command;

public class KickedOutOfGroupCommand extends Command {
    private final String groupId;
    private final int groupSource;
    private final boolean dissolved;
    private final boolean quitBySelf;

    public KickedOutOfGroupCommand(String groupId, int groupSource, boolean dissolved, boolean quitBySelf) {
        this.groupId = groupId;
        this.groupSource = groupSource;
        this.dissolved = dissolved;
        this.quitBySelf = quitBySelf;
    }

    public String getOperatedGroupId() {
        return groupId;
    }

    public int getOperatedGroupSource() {
        return groupSource;
    }

    public boolean isGroupDissolved() {
        return dissolved;
    }

    public boolean isQuitBySelf() {
        return quitBySelf;
    }
}
