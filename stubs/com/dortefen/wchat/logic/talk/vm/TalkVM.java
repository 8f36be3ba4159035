// Stand-in for the WChat logic layer (com.dortefen.wchat), which is not in the tree: the talk
// list of one IM client for a set of talk types, with the strategy that extends its talks.
package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.talk.Talk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TalkVM {

    /** Wraps a talk of the list so that the members its preview needs get fetched. */
    public interface TalkExtendStrategy {
        TalkWrapper extendTalk(Talk talk);
    }

    private static final Map<String, TalkVM> sTalkVMs = new HashMap<>();

    private TalkExtendStrategy mTalkExtendStrategy;

    private TalkVM() {
    }

    public static synchronized TalkVM getTalkVM(WChatClient client, int[] talkTypes) {
        String key = System.identityHashCode(client) + Arrays.toString(talkTypes);
        TalkVM talkVM = sTalkVMs.get(key);
        if (talkVM == null) {
            talkVM = new TalkVM();
            sTalkVMs.put(key, talkVM);
        }
        return talkVM;
    }

    public void setTalkExtendStrategy(TalkExtendStrategy strategy) {
        mTalkExtendStrategy = strategy;
    }

}
