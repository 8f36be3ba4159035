/*
 * Holds one jump protocol as chainable fields and turns it into a uri through toJumpUri. Each
 * setter returns this, so a jump can be built in one chain. putCommonParam keeps insertion order
 * in a LinkedHashMap, and that order becomes the order of the query values. toJumpUri reads the
 * fields only when it is called, so later changes do not affect a Uri already built. The scheme,
 * protocol and useOldProtocol fields are only stored and read back; toJumpUri does not use them.
 */
package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed or built jump protocol: trade line, page type, params JSON and common parameters. It
 * turns into the uri wbmain://jump/tradeline/pagetype?params=...&amp;name=value.
 */
@Deprecated
public class JumpEntity {
    private String protocol;
    private String scheme;
    private String tradeline;
    private String pagetype;
    private String params;
    private String mark;
    private boolean finish;
    private boolean login;
    private boolean useOldProtocol;
    /**
     * Insertion-ordered, so the query lists common parameters in the order they were put.
     * getCommonParams hands out this same map, so a caller that changes the returned map changes
     * this entity.
     */
    private final Map<String, String> commonParams = new LinkedHashMap<>();

    public String getProtocol() {
        return protocol;
    }

    public JumpEntity setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getScheme() {
        return scheme;
    }

    public JumpEntity setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getTradeline() {
        return tradeline;
    }

    public JumpEntity setTradeline(String tradeline) {
        this.tradeline = tradeline;
        return this;
    }

    public String getPagetype() {
        return pagetype;
    }

    public JumpEntity setPagetype(String pagetype) {
        this.pagetype = pagetype;
        return this;
    }

    public String getParams() {
        return params;
    }

    public JumpEntity setParams(String params) {
        this.params = params;
        return this;
    }

    public String getMark() {
        return mark;
    }

    public JumpEntity setMark(String mark) {
        this.mark = mark;
        return this;
    }

    public boolean isFinish() {
        return finish;
    }

    public JumpEntity setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    public boolean isLogin() {
        return login;
    }

    public JumpEntity setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public boolean isUseOldProtocol() {
        return useOldProtocol;
    }

    public JumpEntity setUseOldProtocol(boolean useOldProtocol) {
        this.useOldProtocol = useOldProtocol;
        return this;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    /**
     * A null key is skipped silently. A repeated key replaces the value but keeps the key's first
     * position. A null value is later written as an empty query value.
     */
    public JumpEntity putCommonParam(String key, String value) {
        if (key != null) {
            commonParams.put(key, value);
        }
        return this;
    }

    /**
     * The wbmain uri of this jump. The finish, login and AB mark flags go in as query values
     * unless a common parameter already carries them.
     */
    public Uri toJumpUri() {
        // A null trade line or page type is passed on as an empty string, so the trade line always
        // comes first in the path and the page type second.
        Uri.Builder builder = new Uri.Builder()
                .scheme(CommonJumpParser.JUMP_SCHEME)
                .authority(CommonJumpParser.JUMP_AUTHORITY)
                .appendPath(tradeline == null ? "" : tradeline)
                .appendPath(pagetype == null ? "" : pagetype);
        // The params JSON is added before every common parameter, and only when it is non-empty;
        // Uri.Builder encodes the value.
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter(CommonJumpParser.JUMP_PRAMAS, params);
        }
        // Works on a copy, so the flags below never get written into commonParams itself, and
        // repeated toJumpUri calls build the same query.
        Map<String, String> query = new LinkedHashMap<>(commonParams);
        // An explicit common parameter wins over the flag. For example, with finish true and
        // putCommonParam(JUMP_IS_FINISH, "false"), the query keeps "false". A false flag adds
        // nothing.
        if (finish && !query.containsKey(CommonJumpParser.JUMP_IS_FINISH)) {
            query.put(CommonJumpParser.JUMP_IS_FINISH, "true");
        }
        if (login && !query.containsKey(CommonJumpParser.JUMP_NEED_LOGIN)) {
            query.put(CommonJumpParser.JUMP_NEED_LOGIN, "true");
        }
        if (!TextUtils.isEmpty(mark) && !query.containsKey(CommonJumpParser.AB_MARK)) {
            query.put(CommonJumpParser.AB_MARK, mark);
        }
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build();
    }
}
