package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;

import java.util.HashSet;

/**
 * A talk together with what the app adds to it; for group talks it names the members whose
 * profiles should be fetched.
 */
public abstract class TalkWrapper {
    private Talk mTalk;

    public Talk getTalk() {
        return mTalk;
    }

    public void setTalk(Talk talk) {
        mTalk = talk;
    }

    /**
     * Members whose profiles the list needs; null when none.
     */
    public abstract HashSet<Pair> collectGroupMemberToFetch();

    public abstract void onGroupMemberInfoChanged(GroupMember groupMember);
}
