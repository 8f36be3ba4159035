/*
 * Identity of an installed plugin, with a JSON codec for its mark file. toJson writes name,
 * version and abi. fromJson reads them back, returning null instead of throwing for text that is
 * not JSON or lacks any of the three keys.
 */
package com.dortefen.certify.pluginloader.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an installed plugin is, as kept in its mark file.
 */
public class PluginInfo {
    public final String name;
    public final String version;
    public final String abi;

    public PluginInfo(String name, String version, String abi) {
        this.name = name;
        this.version = version;
        this.abi = abi;
    }

    public static final class Codec {
        private Codec() {
        }

        public static JSONObject toJson(PluginInfo info) {
            JSONObject json = new JSONObject();
            try {
                json.put("name", info.name);
                json.put("version", info.version);
                json.put("abi", info.abi);
            } catch (JSONException ignored) {
            }
            return json;
        }

        /**
         * @return null for text that is not a complete plugin info
         */
        public static PluginInfo fromJson(String text) {
            try {
                JSONObject json = new JSONObject(text);
                if (!json.has("name") || !json.has("version") || !json.has("abi")) {
                    return null;
                }
                return new PluginInfo(json.getString("name"), json.getString("version"), json.getString("abi"));
            } catch (Exception e) {
                return null;
            }
        }
    }
}
