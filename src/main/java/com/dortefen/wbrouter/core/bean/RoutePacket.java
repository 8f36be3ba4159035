/*
 * Holds one navigation request: a trade line and page type that form the route path, a JSON params
 * object, string common parameters and start options. It also carries the route type, target class
 * and method that LogisticsCenter.completion fills in. The uri constructors take the first two
 * path segments and sort each query value into params or common parameters. toUri writes the same
 * shape back under the router's default scheme and authority, and getExtraBundle flattens it into
 * string extras. The public setters return the packet for chaining, and JSON failures in parameter
 * handling go to WBRouterCore.INSTANCE.sendError rather than being thrown.
 */
package com.dortefen.wbrouter.core.bean;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.wbrouter.core.WBRouterCore;
import com.dortefen.wbrouter.enums.RouteType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One navigation request. Built from a jump uri "scheme://authority/tradeline/pagetype?params={json}&amp;key=value"
 * or field by field. The trade line and page type are the route's group and page; "params" is
 * handed to the target as the "protocol" extra and the other query values as string extras.
 */
public class RoutePacket {
    /**
     * This is the query name parsed into params, and the name toUri writes params under.
     */
    public static final String PARAMS = "params";
    public static final String PROTOCOL = "protocol";

    private String tradeLine;
    private String pageType;
    /**
     * Never null: only a parsed or non-null given object replaces it, so getParamsJsonString gives
     * "{}" when nothing was set.
     */
    private JSONObject params = new JSONObject();
    /**
     * Holds only string values; the target receives each one as its own extra.
     */
    private JSONObject commonParams = new JSONObject();

    private RouteType routeType;
    private Class<?> targetClass;
    private String targetMethodName;

    /**
     * Combined by OR in transform, addFlags and completion's extra flags; only setFlags replaces
     * it.
     */
    private int flags = 0;
    private int requestCode = -1;
    private int enterAnim = -1;
    private int exitAnim = -1;
    private boolean finish;
    private boolean greenChannel;
    private String action;
    private Bundle optionsCompat;
    private Intent[] stackIntents;
    private RoutePacket backPacket;
    private Object tag;

    public RoutePacket() {
    }

    /**
     * Null or empty text gives a null Uri, so the packet stays empty.
     */
    public RoutePacket(String uri) {
        // an old JSON protocol ({"action":"pagetrans",...}) is read as the jump uri it stands for
        this(TextUtils.isEmpty(uri) ? null : CommonJumpParser.isUriProtocol(uri) ? Uri.parse(uri) : CommonJumpParser.parseJsonProtocol2Uri(uri));
    }

    public RoutePacket(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = uri.getPath();
        if (path != null) {
            // Splitting "/core/main" gives ["", "core", "main"], so index 1 is the trade line and
            // index 2 the page type. "/core" sets only the trade line, and any further segments
            // are ignored.
            String[] paths = path.split("/");
            if (paths.length > 1) {
                tradeLine = paths[1];
            }
            if (paths.length > 2) {
                pageType = paths[2];
            }
        }
        // Android's Uri throws UnsupportedOperationException when asked for the query names of an
        // opaque uri, so such a uri stops here with whatever the path gave.
        if (!uri.isHierarchical()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name only the first value is read.
            String value = uri.getQueryParameter(name);
            if (PARAMS.equals(name)) {
                setParams(value);
            } else {
                // "isFinish" is stored here too, so it reaches the target as an extra and survives
                // toUri.
                putCommonParameter(name, value);
            }
        }
        // Only the exact text "true" sets finish; "True", "1" or a missing value leave it false.
        finish = "true".equals(uri.getQueryParameter("isFinish"));
    }

    /**
     * The uri text is not parsed; the JSON object becomes the params.
     */
    public RoutePacket(String uri, JSONObject params) {
        // The uri is parsed first. A non-null params object then replaces any JSON from the
        // "params" query, and null keeps it.
        this(uri);
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * A packet for an existing protocol uri with the start options a caller gives.
     */
    public static RoutePacket transform(String protocol, int requestCode, int flags, int enterAnim, int exitAnim) {
        RoutePacket packet = new RoutePacket(protocol);
        packet.requestCode = requestCode;
        // A new packet's flags are still 0 at this point, so the result equals the given flags.
        packet.flags |= flags;
        packet.enterAnim = enterAnim;
        packet.exitAnim = exitAnim;
        return packet;
    }

    private void setParams(String json) {
        // Empty text keeps the current params.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON is reported, and params keeps its previous object.
            WBRouterCore.INSTANCE.sendError(e);
        }
    }

    public String getTradeLine() {
        return tradeLine;
    }

    public RoutePacket setTradeLine(String tradeLine) {
        this.tradeLine = tradeLine;
        return this;
    }

    public String getPageType() {
        return pageType;
    }

    public RoutePacket setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public String getGroup() {
        return tradeLine;
    }

    public String getPage() {
        return pageType;
    }

    /**
     * The route key, "/tradeline/pagetype".
     */
    public String getPath() {
        // Null parts appear as "null", e.g. "/null/main"; completion rejects an empty group or
        // page before it uses this key.
        return "/" + tradeLine + "/" + pageType;
    }

    public RoutePacket putParameter(String key, Object value) {
        try {
            // org.json rejects a null key, or a NaN or infinite number, with JSONException; the
            // error is reported and the chain continues without that value.
            params.put(key, value);
        } catch (JSONException e) {
            WBRouterCore.INSTANCE.sendError(e);
        }
        return this;
    }

    public RoutePacket putCommonParameter(String key, String value) {
        try {
            // With org.json a null value removes the key instead of storing null.
            commonParams.put(key, value);
        } catch (JSONException e) {
            WBRouterCore.INSTANCE.sendError(e);
        }
        return this;
    }

    public String getParamsJsonString() {
        return params.toString();
    }

    public String getCommonParameter(String key) {
        // Returns null, not an empty string, when the key is absent.
        return commonParams.optString(key, null);
    }

    /**
     * The extras the target receives: "protocol" with the params JSON, then each common parameter.
     */
    public Bundle getExtraBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(PROTOCOL, getParamsJsonString());
        Iterator<String> keys = commonParams.keys();
        while (keys.hasNext()) {
            // Common parameters are put after "protocol", so one named "protocol" overwrites the
            // params JSON in the bundle.
            String key = keys.next();
            bundle.putString(key, commonParams.optString(key));
        }
        return bundle;
    }

    /**
     * Back to the jump uri form, with the router's default scheme and authority.
     */
    public Uri toUri() {
        // A null trade line or page type becomes an empty segment, and params is always written,
        // as "{}" when empty. Reading the result back with RoutePacket(Uri) restores the path
        // parts, params and common parameters. The finish field is not written; only an "isFinish"
        // common parameter carries it back.
        Uri.Builder builder = new Uri.Builder()
                .scheme(WBRouterCore.INSTANCE.defaultScheme())
                .authority(WBRouterCore.INSTANCE.defaultAuthority())
                .appendPath(tradeLine == null ? "" : tradeLine)
                .appendPath(pageType == null ? "" : pageType)
                .appendQueryParameter(PARAMS, getParamsJsonString());
        Iterator<String> keys = commonParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.appendQueryParameter(key, commonParams.optString(key));
        }
        return builder.build();
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public RoutePacket setRouteType(RouteType routeType) {
        this.routeType = routeType;
        return this;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public RoutePacket setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public String getTargetMethodName() {
        return targetMethodName;
    }

    public RoutePacket setTargetMethodName(String targetMethodName) {
        this.targetMethodName = targetMethodName;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    public RoutePacket setFlags(int flags) {
        // Replaces all flags, unlike addFlags, which ORs new ones in and keeps the earlier ones.
        this.flags = flags;
        return this;
    }

    public RoutePacket addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public RoutePacket setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public RoutePacket setAnimation(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public boolean isFinish() {
        return finish;
    }

    public RoutePacket setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    /**
     * Skips the interceptors, so navigation returns the fragment or provider instance directly.
     */
    public RoutePacket greenChannel() {
        this.greenChannel = true;
        return this;
    }

    public String getAction() {
        return action;
    }

    public RoutePacket setAction(String action) {
        this.action = action;
        return this;
    }

    public Bundle getOptionsCompat() {
        return optionsCompat;
    }

    public RoutePacket setOptionsCompat(Bundle optionsCompat) {
        this.optionsCompat = optionsCompat;
        return this;
    }

    public Intent[] getStackIntents() {
        return stackIntents;
    }

    public RoutePacket setStackIntents(Intent[] stackIntents) {
        this.stackIntents = stackIntents;
        return this;
    }

    public RoutePacket getBackPacket() {
        return backPacket;
    }

    public RoutePacket setBackPacket(RoutePacket backPacket) {
        this.backPacket = backPacket;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public RoutePacket setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        // completion puts this text in its no-route message.
        return "RoutePacket{path=" + getPath() + ", params=" + params + ", commonParams=" + commonParams + "}";
    }
}
