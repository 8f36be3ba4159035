/*
 * Turns a list of default messages into JSON. The outer toJsonObject wraps each DefaultMsg's own
 * object in a JSONArray under "list", and both toString methods print that JSON.
 */
package com.dortefen.imsg.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages that the chat page shows or sends by itself when it opens ("defaultMsg").
 */
public class IMDefaultMsgBean implements Serializable {
    public ArrayList<DefaultMsg> list;

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        // A null list leaves out the "list" key and gives {}, while an empty list gives
        // {"list":[]}.
        if (list != null) {
            JSONArray array = new JSONArray();
            for (DefaultMsg msg : list) {
                array.put(msg.toJsonObject());
            }
            object.put("list", array);
        }
        return object;
    }

    @Override
    public String toString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            // If building the JSON throws, this falls back to Object's class-and-hash text.
            return super.toString();
        }
    }

    public static class DefaultMsg implements Serializable {
        public String msgPosition;
        public String operation;
        public String sender;
        public String sendType;
        public String detail;

        public JSONObject toJsonObject() throws JSONException {
            JSONObject object = new JSONObject();
            // org.json removes a key when its value is null, so any unset field is simply absent
            // from the output.
            object.put("msgPosition", msgPosition);
            object.put("operation", operation);
            object.put("sender", sender);
            object.put("sendType", sendType);
            object.put("detail", detail);
            return object;
        }

        @Override
        public String toString() {
            try {
                return toJsonObject().toString();
            } catch (JSONException e) {
                return super.toString();
            }
        }
    }
}
