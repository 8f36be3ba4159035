/*
 * Turns a jump protocol string into a JumpEntity. A string whose trimmed form starts with "{" goes
 * through the legacy JSON path; anything else is parsed as a Uri. For a Uri, the tradeline and
 * page type come from path segments and the flags and params come from query parameters. For JSON,
 * fields are read from the top level, or from a nested content object when the action is
 * pagetrans. All methods are static and share no state.
 */
package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.wbrouter.core.utils.Logger;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议解析器
 */
@Deprecated
public class CommonJumpParser {
    /**
     * 新的协议 scheme
     */
    public static final String JUMP_SCHEME = "wbmain";

    /**
     * 新的协议 authority
     */
    public static final String JUMP_AUTHORITY = "jump";

    /**
     * 协议参数 params key
     */
    public static final String JUMP_PRAMAS = "params";

    /**
     * 协议参数 isFinish key
     */
    public static final String JUMP_IS_FINISH = "isFinish";

    /**
     * 协议参数 isLogin key
     */
    @Deprecated
    public static final String JUMP_IS_LOGIN = "isLogin";

    /**
     * 是否使用旧协议参数 key
     */
    public static final String JUMP_IS_OLD_PROTOCOL = "JUMP_IS_OLD_PROTOCOL";

    /**
     * 协议参数 needLogin key
     */
    public static final String JUMP_NEED_LOGIN = "needLogin";

    /**
     * Query key read into the entity's mark; the JSON path uses the same literal "ABMark".
     */
    public static final String AB_MARK = "ABMark";

    /**
     * 是否是新协议
     *
     * @param originProtocol 原始协议字符串
     * @return 是否是新的 uri 协议
     */
    public static boolean isUriProtocol(String originProtocol) {
        // Null or empty input counts as not a URI, but a whitespace-only string trims to something
        // that does not start with "{" and so returns true.
        if (TextUtils.isEmpty(originProtocol)) {
            return false;
        }
        return !originProtocol.trim().startsWith("{");
    }

    /**
     * 解析协议
     *
     * @param originProtocol 原始协议
     * @return 协议参数封装对象
     */
    public static JumpEntity parse(String originProtocol) {
        // Uses the same "{" test as isUriProtocol to choose the branch.
        if (TextUtils.isEmpty(originProtocol)) {
            return null;
        }
        if (originProtocol.trim().startsWith("{")) {
            return parseJsonProtocol(originProtocol);
        }
        return parseUriProtocol(Uri.parse(originProtocol));
    }

    /**
     * 解析新的 uri 协议
     *
     * @param uri 原始 uri
     * @return 协议参数封装对象
     */
    public static JumpEntity parseUriProtocol(Uri uri) {
        // The uri must be non-null; it is dereferenced immediately.
        JumpEntity entity = new JumpEntity();
        entity.setUseOldProtocol(false);
        entity.setProtocol(uri.toString());
        entity.setScheme(uri.getScheme());
        String path = uri.getPath();
        // The leading slash yields an empty first element. For example, "/house/list" splits into
        // ["", "house", "list"], so paths[1] "house" becomes the tradeline and paths[2] "list"
        // becomes the page type.
        String[] paths = path.split("/");
        int pathLength = paths == null ? 0 : paths.length;
        if (pathLength > 1) {
            String tradeLine = paths[1];
            entity.setTradeline(tradeLine);
            if (pathLength > 2) {
                String pageType = paths[2];
                entity.setPagetype(pageType);
            }
        }
        String isFinish = uri.getQueryParameter(JUMP_IS_FINISH);
        // Only the exact lowercase "true" sets a flag; "TRUE" or "1" leave the default.
        if ("true".equals(isFinish)) {
            entity.setFinish(true);
        }
        String isLogin = uri.getQueryParameter(JUMP_IS_LOGIN);
        String needLogin = uri.getQueryParameter(JUMP_NEED_LOGIN);
        // Either the deprecated isLogin or needLogin is enough to mark the entity as requiring
        // login.
        if ("true".equals(isLogin) || "true".equals(needLogin)) {
            entity.setLogin(true);
        }
        String params = uri.getQueryParameter(JUMP_PRAMAS);
        entity.setParams(params);
        String abmark = uri.getQueryParameter(AB_MARK);
        entity.setMark(abmark);

        // Every query parameter except params is copied into the common params, so isFinish,
        // needLogin and ABMark appear there as well as in their dedicated fields. For a repeated
        // name, getQueryParameter returns the first value.
        Set<String> paramNames = uri.getQueryParameterNames();
        for (String paramName : paramNames) {
            if (JUMP_PRAMAS.equals(paramName)) {
                continue;
            }
            String value = uri.getQueryParameter(paramName);
            entity.putCommonParam(paramName, value);
        }
        return entity;
    }

    /**
     * 解析以前版本的 json 协议
     *
     * @param originProtocol 以前版本 json 协议
     * @return 返回新的跳转实体
     */
    public static JumpEntity parseJsonProtocol(String originProtocol) {
        try {
            JSONObject json = new JSONObject(originProtocol);
            JumpEntity entity = new JumpEntity();
            entity.setUseOldProtocol(true);
            entity.setProtocol(originProtocol);
            // optString returns "" for a missing key, so an absent tradeline falls back to "core".
            String tradeline = json.optString("tradeline");
            entity.setTradeline(TextUtils.isEmpty(tradeline) ? "core" : tradeline);

            String action = json.optString("action");
            // For pagetrans, the content string is re-parsed as JSON and its fields are used.
            // Empty content leaves only the tradeline and protocol set, and non-JSON content
            // throws and ends in the null return below.
            if ("pagetrans".equals(action)) {
                String content = json.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = new JSONObject(content);
                    entity.setPagetype(jsonObject.optString("pagetype"));
                    entity.setFinish(jsonObject.optBoolean("isfinish"));
                    entity.setMark(jsonObject.optString("ABMark"));
                    // The params field holds the JSON of whichever object supplied the fields: the
                    // nested content for pagetrans, the whole document otherwise.
                    entity.setParams(jsonObject.toString());
                    entity.setLogin(jsonObject.optBoolean("needlogin"));
                }
            } else {
                entity.setPagetype(json.optString("pagetype"));
                entity.setFinish(json.optBoolean("isfinish"));
                entity.setMark(json.optString("ABMark"));
                entity.setParams(json.toString());
                entity.setLogin(json.optBoolean("needlogin"));
            }
            return entity;
        } catch (JSONException e) {
            Logger.d(PageTransferManager.TAG, "parse old protocol error", e);
        }
        return null;
    }

    /**
     * 解析以前版本的 json 协议，并返回 uri 对象
     *
     * @param originProtocol 以前版本的 json 协议
     * @return 新的 uri
     */
    public static Uri parseJsonProtocol2Uri(String originProtocol) {
        // Yields null whenever the JSON cannot be parsed.
        JumpEntity jumpEntity = parseJsonProtocol(originProtocol);
        return jumpEntity != null ? jumpEntity.toJumpUri() : null;
    }
}
