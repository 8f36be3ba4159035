/*
 * Static helpers that build form requests for the live-streaming features and pass them to the
 * shared HTTP engine from RxDataManager. Each method fills a string parameter map and sets method
 * 1 (marked as POST) and a URL. The Observable-returning methods also attach a parser, which turns
 * the response into the matching bean type. postExitLiveInfo differs from the rest: it calls
 * execSync instead of exec, returns a raw RxCall with no parser and declares VolleyError. The
 * pusher, player and detail requests send the same channelid and isanchor pair; only the parser
 * differs, and that choice decides which bean comes back.
 */
package com.dortefen.live.network;

import android.content.Context;

import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.live.model.LiveChannelBean;
import com.dortefen.live.model.LiveDetailBean;
import com.dortefen.live.model.LiveFollowBean;
import com.dortefen.live.model.LivePlayerResultBean;
import com.dortefen.live.model.LivePraiseBean;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.parser.ChannelBeanParser;
import com.dortefen.live.parser.LiveDetailParser;
import com.dortefen.live.parser.LiveFollowParser;
import com.dortefen.live.parser.LivePlayerResultParser;
import com.dortefen.live.parser.LivePraiseParser;
import com.dortefen.live.parser.LiveRecordParser;
import com.dortefen.live.utils.LiveConstant;
import com.dortefen.rx.RxDataManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LiveHttpApi {


    public static RxCall postExitLiveInfo(String uid, String infoId,
                                          String type, String channelid,
                                          String url) throws VolleyError {
        // The exit report carries the user id, info id, type and channel id exactly as given; none
        // are checked for null before being put in the map.
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("infoid", infoId);
        param.put("type", type);
        param.put("channelid", channelid);
        // method 1 is POST
        RxRequest exitRequest = new RxRequest()
                .setMethod(1)
                .setUrl(url)
                .addParamMap(param);

        return RxDataManager.getHttpEngine().execSync(exitRequest);
    }

    public static Observable<LiveChannelBean> reqChannelIDInfo(Context context, String role, Map<String, String> param) {
        // The URL starts empty. An "anchor" role gets the create-room URL and an "audience" role
        // gets the watch-room URL, each passed through UrlUtils.newUrl with an empty second
        // argument. Any other role, including null, leaves the URL empty, and the request is still
        // built and executed.
        String url = "";

        if ("anchor".equals(role)) {
            url = UrlUtils.newUrl(LiveConstant.CREATE_ROOM_URL, "");
        } else if ("audience".equals(role)) {
            url = UrlUtils.newUrl(LiveConstant.WATCH_ROOM_URL, "");
        }
        RxRequest channelRequest = new RxRequest()
                .setUrl(url)
                .addParamMap(param)
                .setMethod(1)
                .setParser(new ChannelBeanParser());

        return RxDataManager.getHttpEngine().exec(channelRequest);
    }

    public static Observable<LiveFollowBean> reqFollowUser(Context context, String targetUid, boolean shouldFollow) {
        Map<String, String> params = new HashMap<>(2);
        // "1" asks to follow the target user and "0" to unfollow. This request always goes to the
        // fixed LiveConstant.FOLLOW_USER_URL, unlike the praise and protocol requests, which take
        // their URL from the caller.
        params.put("action", shouldFollow ? "1" : "0");
        params.put("targetuid", targetUid);

        RxRequest rxRequest = new RxRequest()
                .setUrl(LiveConstant.FOLLOW_USER_URL)
                .addParamMap(params)
                .setMethod(1)
                .setParser(new LiveFollowParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LivePraiseBean> reqPraiseLive(String url, String channelId, String liveToken, String num) {
        Map<String, String> param = new HashMap<String, String>(4);
        param.put("channelid", channelId);
        param.put("livetoken", liveToken);
        // The praise count is sent as whatever string the caller passes, alongside the channel id
        // and live token.
        param.put("num", num);

        RxRequest rxRequest = new RxRequest()
                .setUrl(url)
                .addParamMap(param)
                .setMethod(1)
                .setParser(new LivePraiseParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LiveRecordBean> reqLivePusherProtocol(String url, String channelId) {
        Map<String, String> param = new HashMap<String, String>(2);
        // isanchor is fixed to "1" here because this request fetches the pushing side's data,
        // parsed into a LiveRecordBean.
        param.put("isanchor", "1");
        param.put("channelid", channelId);
        RxRequest rxRequest = new RxRequest()
                .setUrl(url)
                .addParamMap(param)
                .setMethod(1)
                .setParser(new LiveRecordParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LivePlayerResultBean> reqLivePlayerProtocol(String url, String channelId) {
        Map<String, String> param = new HashMap<String, String>(2);
        // The same request shape with isanchor "0" fetches the viewer side's data, parsed into a
        // LivePlayerResultBean.
        param.put("isanchor", "0");
        param.put("channelid", channelId);
        RxRequest rxRequest = new RxRequest()
                .setUrl(url)
                .addParamMap(param)
                .setMethod(1)
                .setParser(new LivePlayerResultParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LiveDetailBean> reqLiveDetail(String url, String channelId, boolean isAnchor) {
        Map<String, String> param = new HashMap<String, String>(2);
        // Here the caller chooses the anchor flag, so one method serves both roles for the detail
        // data.
        param.put("isanchor", isAnchor ? "1" : "0");
        param.put("channelid", channelId);
        RxRequest rxRequest = new RxRequest()
                .setUrl(url)
                .addParamMap(param)
                .setMethod(1)
                .setParser(new LiveDetailParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }
}
