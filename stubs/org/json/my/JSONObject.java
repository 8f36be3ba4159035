// Stand-in for org.json.my.JSONObject of the repackaged JSON-java library, which is not served.
// It keeps only what the app calls (the bean constructor, remove, put, toString) and hands the
// JSON work to Android's own org.json.JSONObject.
package org.json.my;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JSONObject {
    private final org.json.JSONObject map;

    public JSONObject() {
        map = new org.json.JSONObject();
    }

    /**
     * Builds the object from the bean's public getters: getX() and isX() with no parameters give
     * the key "x" (kept as is when the second letter is upper case). Getters that return null or
     * throw are left out.
     */
    public JSONObject(Object bean) {
        this();
        if (bean == null) {
            return;
        }
        for (Method method : bean.getClass().getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.isBridge()
                    || method.getParameterTypes().length != 0 || method.getReturnType() == Void.TYPE) {
                continue;
            }
            String name = method.getName();
            String key;
            if (name.startsWith("get") && name.length() > 3) {
                if ("getClass".equals(name) || "getDeclaringClass".equals(name)) {
                    continue;
                }
                key = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2) {
                key = name.substring(2);
            } else {
                continue;
            }
            if (!Character.isUpperCase(key.charAt(0))) {
                continue;
            }
            if (key.length() == 1) {
                key = key.toLowerCase();
            } else if (!Character.isUpperCase(key.charAt(1))) {
                key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
            }
            try {
                Object value = method.invoke(bean);
                if (value != null) {
                    map.put(key, org.json.JSONObject.wrap(value));
                }
            } catch (Exception ignored) {
                // a getter that fails is left out, as JSON-java does
            }
        }
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    /**
     * A null value removes the key.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        try {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, org.json.JSONObject.wrap(value));
            }
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
