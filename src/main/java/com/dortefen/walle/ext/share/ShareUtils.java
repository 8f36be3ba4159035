/*
 * Reaches the share component through Walle routes under "share/". Reads such as task score and JS
 * callback strings check a synchronous Response for result code 0, while share actions route with
 * a Context and ignore the result. Receivers are registered and unregistered on
 * "share/share_action", and the two callback helpers forward a given Response's "share_result"
 * string to a second route to get a JS string.
 */
package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.walle.ext.share.model.TaskScoreBean;
import com.dortefen.walle.util.WalleBeanUtils;

import java.util.ArrayList;

public class ShareUtils {


    /**
     * Path suffix shared by receiver registration and unregistration, so both use the same
     * "share/share_action" path.
     */
    private static final String SHARE_ACTION = "share_action";
    public static final String SHARE_SOURCE_ID = "share_source_id";


    /**
     * Returns the "result" Serializable cast to TaskScoreBean, or null when the route gives no
     * Response or a non-zero code.
     */
    public static TaskScoreBean getTaskScore(int taskId) {
        Request request = Request.obtain();


        request.setPath("share/getTaskScore").addQuery("taskId", taskId);
        Response response = Walle.route(request);
        if (response != null && response.getResultCode() == 0) {
            return (TaskScoreBean) response.getSerializable("result");
        }

        return null;
    }

    public static void registerShareReceiver(Receiver receiver) {
        Walle.register(Request.obtain().setPath("share/" + SHARE_ACTION), receiver);
    }

    public static void unRegisterShareReceiver(Receiver receiver) {
        Walle.unregister(Request.obtain().setPath("share/" + SHARE_ACTION), receiver);
    }

    public static String getShareJsCallbackUrl(Response response) {

        // A null Response returns "" without routing. A failed second route also yields "", so
        // callers always get a non-null string from this branch.
        if (response == null) {
            return "";
        }

        String shareResult = response.getString("share_result");

        String js = "";
        Response baseResponse = Walle.route(Request.obtain().setPath("share/getShareJsCallbackUrl").addQuery("shareResult", shareResult));
        if (baseResponse != null && baseResponse.getResultCode() == 0) {
            js = baseResponse.getString("result");
        }
        return js;

    }


    /**
     * Same flow as getShareJsCallbackUrl but on the common callback route.
     */
    public static String getCommonShareJSCallBack(Response response) {


        if (response == null) {
            return "";
        }

        String shareResult = response.getString("share_result");


        String js = "";
        Response baseResponse = Walle.route(Request.obtain().setPath("share/getCommonShareJSCallBackUrl").addQuery("shareResult", shareResult));
        if (baseResponse != null && baseResponse.getResultCode() == 0) {
            js = baseResponse.getString("result");
        }
        return js;
    }


    public static void shareMore(Context context, ArrayList<ShareInfoBean> shareBeanList) {

        // A null or empty list returns without routing anything.
        if (shareBeanList == null || shareBeanList.size() == 0) {
            return;
        }

        Walle.route(context, Request.obtain().setPath("share/shareMore").addQuery("shareBeanList", shareBeanList));
    }


    public static void share(Context context, Object shareInfoBean) {

        if (shareInfoBean == null) {
            return;
        }

        // The bean is turned into query data by WalleBeanUtils rather than being passed as a
        // single value.
        Walle.route(context, Request.obtain().setPath("share/shareOne").addQuery(WalleBeanUtils.beanToWalleData(shareInfoBean)));
    }


    public static void shareCaptureScreen(Context context, Object shareInfoBean, int source) {
        // The source argument is sent under the query key "resId".
        Walle.route(context, Request.obtain().setPath("share/shareCaptureScreen").addQuery(WalleBeanUtils.beanToWalleData(shareInfoBean)).addQuery("resId", source));
    }


    /**
     * 截屏分享多项
     */
    public static void shareMoreCaptureScreen(Context context, ArrayList<ShareInfoBean> shareBeanList, int resId) {

        // A null or empty list returns without routing anything; otherwise the list and resId go
        // as separate queries.
        if (shareBeanList == null || shareBeanList.size() == 0) {
            return;
        }

        Walle.route(context, Request.obtain().setPath("share/shareMoreCaptureWebScreen").addQuery("shareBeanList", shareBeanList).addQuery("resId", resId));
    }


}
