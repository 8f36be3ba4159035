/*
 * Gson-serializable pair of a key header and an encoded content string, written under the JSON
 * names key and content.
 */
package com.dortefen.commons.utils.encryption;

import com.google.gson.annotations.SerializedName;

public class EncryptItem {
    @SerializedName("key")
    public String key;
    @SerializedName("content")
    public String content;

    public EncryptItem(String key, String content) {
        this.key = key;
        this.content = content;
    }
}
