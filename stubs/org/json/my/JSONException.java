// Stand-in for org.json.my.JSONException of the repackaged JSON-java library that the app's
// ask-price browse log uses; that package is not served. Thrown by the stand-in JSONObject.
package org.json.my;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
