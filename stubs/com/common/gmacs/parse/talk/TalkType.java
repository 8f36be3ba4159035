// Stand-in for the IM client SDK (com.common.gmacs), which is not served: talk kind checks.
package com.common.gmacs.parse.talk;

import com.common.gmacs.core.Gmacs;

public class TalkType {
    public static boolean isGroupTalk(Talk talk) {
        return talk != null && talk.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
    }

    public static boolean isNormalTalk(Talk talk) {
        return talk != null && talk.mTalkType == Gmacs.TalkType.TALKTYPE_NORMAL.getValue();
    }
}
