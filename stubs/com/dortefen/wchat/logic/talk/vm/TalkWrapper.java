// Stand-in for the WChat logic layer (com.dortefen.wchat), which is not in the tree: a talk of
// the list together with the group members its preview needs.
package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;

import java.util.HashSet;

public abstract class TalkWrapper {
    private Talk mTalk;

    public Talk getTalk() {
        return mTalk;
    }

    public void setTalk(Talk talk) {
        mTalk = talk;
    }

    /** The members whose profiles the talk's preview needs, or null for none. */
    public abstract HashSet<Pair> collectGroupMemberToFetch();

    public abstract void onGroupMemberInfoChanged(GroupMember groupMember);
}
