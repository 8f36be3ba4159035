// Stand-in for the IM client SDK (com.common.gmacs), which is not served: base of a message's content.
// A content type has a show type and turns itself into JSON (encode: stored form, encodeForSending: the
// form sent to the other party) and back (decode).
package com.common.gmacs.msg;

import com.common.gmacs.parse.message.Message;

import org.json.JSONObject;

public abstract class IMMessage implements Cloneable {
    /** The message that holds this content. */
    public Message message;
    /** Free text the app sends along with the content (JSON string), kept under "extra". */
    public String extra;
    protected String mShowType;

    public IMMessage(String showType) {
        mShowType = showType;
    }

    public String getShowType() {
        return mShowType;
    }

    public abstract void decode(JSONObject jsonObject);

    public abstract void encode(JSONObject jsonObject);

    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }

    public abstract String getPlainText();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** The JSON sent to the other party: the sending form plus the show type. */
    public JSONObject toSendingJson() {
        JSONObject json = new JSONObject();
        encodeForSending(json);
        try {
            json.put("show_type", mShowType);
        } catch (Exception ignored) {
        }
        return json;
    }
}
