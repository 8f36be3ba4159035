/*
 * Carries one old-style JSON jump in three string fields and renders it as JSON text through
 * toJson, which toString also returns.
 */
package com.dortefen.lib.transfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An old-style JSON jump: {"action":"pagetrans"|"loadpage","tradeline":...,"content":...}.
 */
@Deprecated
public class TransferBean {
    private String action;
    private String tradeline;
    private String content;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null field is left out of the text, because JSONObject.put with a null value removes the
     * key. A bean with only action set gives an object holding action alone.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("tradeline", tradeline);
            json.put("content", content);
        } catch (JSONException e) {
            // keys are plain strings, nothing to report
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
