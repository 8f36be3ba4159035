/*
 * Funnels every page jump into WBRouter navigation. The Uri, TransferBean and
 * tradeline-plus-content overloads all end in the String overload, which converts legacy JSON into
 * a jump uri through CommonJumpParser and JumpEntity.toJumpUri before routing. The remaining
 * helpers rebuild a protocol uri from Bundle extras, start an activity and optionally finish the
 * caller, read a parameter from an intent under either protocol style, and build a RoutePacket
 * from legacy content.
 */
package com.dortefen.lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.utils.JsonUtils;

import java.util.Map;

/**
 * 页面跳转管理
 *
 * <p>使用时传入 context 、 tradeline、 协议串（可能是任意格式）</p>
 *
 * <p>底层最终统一走 WBRouter 的  wbmain跳转</p>
 *
 * <p>老版本的 json 协议也会转换为 wbmain</p>
 */
@Deprecated
public class PageTransferManager {
    public static final String TAG = "PageTransferManager";

    // 通过intent传递的是否是老的协议
    public static final String INTENT_USE_OLDPROTOCOL = "USE_OLDPROTOCOL";
    /**
     * INTENT_PROTOCOL and INTENT_PROTOCOL_ORIGIN hold the same literal, so they address the same
     * extra.
     */
    public static final String INTENT_PROTOCOL = "protocol";
    public static final String INTENT_PAGE_TYPE = "pagetype";
    public static final String INTENT_TRADELINE = "tradeline";
    public static final String INTENT_PROTOCOL_ORIGIN = "protocol";
    public static final String INTENT_PROTOCOL_PARAMS = "params";
    public static final String INTENT_IS_FINISH = "jump_is_finish";
    public static final String INTENT_FROM_ACTIVITY_NAME = "from_activity_name";

    public static boolean jump(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        return jump(context, uri.toString());
    }

    public static boolean jump(Context context, TransferBean transferBean, int... flags) {
        if (transferBean == null) {
            return false;
        }

        String json = transferBean.toJson();

        return jump(context, json, flags);
    }

    /**
     * @param tradeline     业务线
     * @param protocolParam json格式的JSONObject，或者包含指定参数的pageType。
     * @return 是否跳转成功
     */
    public static boolean jump(Context context, String tradeline, String protocolParam) {
        // Wraps protocolParam as the content of a pagetrans bean, so its JSON form takes the
        // legacy branch of the String overload.
        TransferBean bean = new TransferBean();
        bean.setAction("pagetrans");
        bean.setTradeline(tradeline);
        bean.setContent(protocolParam);
        return jump(context, bean);
    }

    public static boolean jump(Context context, String originProtocol, int... flag) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(originProtocol)) {
            return false;
        }

        // 兼容旧样式的JSONObject格式协议
        if (originProtocol.trim().startsWith("{")) {
            JumpEntity jumpEntity = CommonJumpParser.parseJsonProtocol(originProtocol);
            if (jumpEntity == null) {
                return false;
            }
            Uri uri = jumpEntity.toJumpUri();
            originProtocol = uri == null ? null : uri.toString();
        }
        if (TextUtils.isEmpty(originProtocol)) {
            return false;
        }
        // The flags are OR-ed together, so 0x10000000 and 0x04000000 give 0x14000000, and passing
        // no flags gives 0.
        int flagValue = 0;
        if (flag != null && flag.length > 0) {
            for (int value : flag) {
                flagValue = flagValue | value;
            }
        }

        // The method returns true once navigation has been requested, so a true result does not
        // show whether a matching route was found.
        WBRouter.navigation(context,
                RoutePacket.transform(originProtocol, -1, flagValue, -1, -1));
        return true;
    }

    /**
     * @param params 包含 tradeline、pagetype、protocol 的参数
     * @return 由这些参数组成的协议uri
     */
    public static Uri getCompleteProtocol(Bundle params) {
        if (params == null) {
            return null;
        }
        // Missing extras pass null to the setters; the params come from the "protocol" extra.
        JumpEntity entity = new JumpEntity()
                .setTradeline(params.getString(PageTransferManager.INTENT_TRADELINE))
                .setPagetype(params.getString(PageTransferManager.INTENT_PAGE_TYPE))
                .setParams(params.getString(PageTransferManager.INTENT_PROTOCOL));
        return entity.toJumpUri();
    }

    /**
     * 启动跳转，intent 中要求结束当前页面时结束 context 所在的 Activity
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }

        // The finish flag is read before the activity starts, and only a context that is an
        // Activity gets finished. The context must be non-null.
        boolean isFinish = intent.getBooleanExtra(INTENT_IS_FINISH, false);
        context.startActivity(intent);
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }

    /**
     * 从 intent 中取参数，旧协议时从 protocol 的 json 中取
     */
    public static String getCommonParamByIntent(Intent intent, String param) {
        if (intent == null) {
            return null;
        }
        // The old-protocol marker is compared as the string "true". In that case the parameter is
        // looked up in the JSON map of the protocol extra instead of in the intent's own extras.
        String isOldProtocol = intent.getStringExtra(CommonJumpParser.JUMP_IS_OLD_PROTOCOL);
        if ("true".equals(isOldProtocol)) {
            String protocol = intent.getStringExtra(INTENT_PROTOCOL);
            Map<String, String> info = JsonUtils.toMap(protocol);
            return info != null ? info.get(param) : null;
        }
        return intent.getStringExtra(param);
    }

    public static RoutePacket getRoutePacketByProtocol(Context context, String tradeline, String response) {
        if (context == null) {
            return null;
        }

        // Wraps the response in the same way as the tradeline overload of jump. A JSON parse
        // failure gives a null packet instead of a RoutePacket.
        TransferBean bean = new TransferBean();
        bean.setAction("pagetrans");
        bean.setTradeline(tradeline);
        bean.setContent(response);
        JumpEntity entity = CommonJumpParser.parseJsonProtocol(bean.toJson());
        if (entity == null) {
            return null;
        }

        return new RoutePacket(entity.toJumpUri());
    }
}
