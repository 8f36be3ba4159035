// Stand-in for the IM client SDK (com.common.gmacs), which is not served: the app's hooks that turn a received
// message's show type, extra and refer into content objects and checked strings.
package com.common.gmacs.msg;

import org.json.JSONObject;

public class ChannelMsgParser {
    /** Makes an empty content object for a show type. */
    public interface MsgParser {
        IMMessage parseMsg(String showType);
    }

    /** Checks a message's extra text; returns what the client keeps. */
    public interface ExtraParser {
        String parseExtra(String extra);
    }

    /** Checks a message's refer text; returns what the client keeps. */
    public interface ReferParser {
        String parseRefer(String refer);
    }

    private static final ChannelMsgParser INSTANCE = new ChannelMsgParser();

    private MsgParser mMsgParser;
    private ExtraParser mExtraParser;
    private ReferParser mReferParser;

    public static ChannelMsgParser getInstance() {
        return INSTANCE;
    }

    public void init(MsgParser msgParser, ExtraParser extraParser, ReferParser referParser) {
        mMsgParser = msgParser;
        mExtraParser = extraParser;
        mReferParser = referParser;
    }

    /** Decodes content sent by another client; null when no parser knows its show type. */
    public IMMessage decode(JSONObject json) {
        if (json == null || mMsgParser == null) {
            return null;
        }
        String showType = json.optString("show_type");
        IMMessage content = mMsgParser.parseMsg(showType);
        if (content == null) {
            return null;
        }
        // The content keeps the show type it was sent with, also when the app reads it with a
        // generic content class.
        if (!showType.isEmpty()) {
            content.mShowType = showType;
        }
        if (json.has("extra") && mExtraParser != null) {
            try {
                json.put("extra", mExtraParser.parseExtra(json.optString("extra")));
            } catch (Exception ignored) {
            }
        }
        content.decode(json);
        return content;
    }

    public String checkExtra(String extra) {
        return mExtraParser == null ? extra : mExtraParser.parseExtra(extra);
    }

    public String checkRefer(String refer) {
        return mReferParser == null ? refer : mReferParser.parseRefer(refer);
    }
}
