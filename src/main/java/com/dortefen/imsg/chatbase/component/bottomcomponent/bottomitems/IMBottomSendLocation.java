/*
 * Lets the user send a location message from the bottom panel. A click writes action logs and
 * shows a toast and stops when the network is reported unavailable. Otherwise it requests the
 * location permission through DynamicPermissionManager, and only the granted callback starts
 * IMMapLocationActivity for Constant.REQUEST_LOCATION_CODE. The matching result reads the
 * coordinates, address and extra value and passes them to the chat's message operator, or shows a
 * failure toast when both coordinates are missing.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.map.v2.IMMapLocationActivity;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.imsg.utils.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class IMBottomSendLocation extends IMBottomFunctionItem {
    public IMBottomSendLocation(IMChatContext chatContext) {
        super(chatContext, IMBottomItemHelper.ITEMTYPE.TYPE_LOCATION);

    }

    @Override
    public void onItemClick(View view) {
        // The empty default means the log gets a non-null cate id even when there is no session or
        // root cate id.
        String cateId = "";
        if (getIMSession() != null && getIMSession().mRootCateId != null) {
            cateId = getIMSession().mRootCateId;
        }
        // A root cate id of "1" adds an extra "fangchan" argument to the log. Other ids use the
        // shorter call.
        if (TextUtils.equals(getIMSession().mRootCateId, "1")) {
            ActionLogs.writeActionLog(getContext(), "map", "click", cateId, null, "fangchan");
        } else {
            ActionLogs.writeActionLog(getContext(), "map", "click", cateId, null);
        }

        ActionLogs.recordCateIdAndType("imdetail", "locationclick", getIMSession());
        // The network check runs after logging, so the click is logged even when no location page
        // opens.
        if (!NetWorkManagerState.getInstance(getContext()).getNetWorkAvaiable()) {
            ToastUtils.toastShort(getContext(), "当前网络不可用，无法定位，检查网络设置后再试");
            return;
        }

        openLocationActivity();

        // Turns off the transition animation. It runs right after the permission request is
        // issued, whether or not the location activity has started.
        getChatContext().getActivity().overridePendingTransition(0, 0);
    }


    /**
     * The request is built step by step: a rationale view with tips built from the location
     * permission strings, a denied view with Constant.Permission.LocationDenyTip, and the granted
     * callback. checkPermission comes last, so the callback is registered before the check runs.
     */
    private void openLocationActivity() {
        DynamicPermissionManager.Companion.from(getChatContext().getActivity())
                .request(Permission.LOCATION.INSTANCE)
                .showPermissionMessageRationaleView("权限申请",
                        PermissionUtils.convertPermissionStrings2Tips(Permission.LOCATION.INSTANCE.getPermissions()))
                .showDefaultDeniedView("提示", Constant.Permission.LocationDenyTip)
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        LOGGER.d("PermissionsManager", "Permission granted");

                        Intent intent = new Intent(getChatContext().getActivity(), IMMapLocationActivity.class);
                        getChatContext().getActivity().startActivityForResult(intent, Constant.REQUEST_LOCATION_CODE);
                        // Kotlin's Function1 expects a Unit result, and null is returned in its
                        // place.
                        return null;
                    }
                })
                .checkPermission();
    }

    public IMSession getIMSession() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getIMSession();
    }

    public Context getContext() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getContext();
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_LOCATION;
    }

    @Override
    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {
        if (requestcode == Constant.REQUEST_LOCATION_CODE) {

            if (data == null)
                return;

            // A default of -1.0 marks a missing coordinate extra.
            double longtitude = data.getDoubleExtra("longitude", -1.0);
            double latitude = data.getDoubleExtra("latitude", -1.0);
            String address = data.getStringExtra("address");
            String extraValue = data.getStringExtra("extra_value");

            // Only when both coordinates are -1.0 is the attempt treated as failed. Longitude
            // 116.4 with a missing latitude is still sent with latitude -1.0.
            if (longtitude == -1.0 && latitude == -1.0) {
                ToastUtils.toastShort(getChatContext().getContext().getResources().getText(com.dortefen.im.R.string.locate_failed));
            } else {
                // The partner id and source come from the session, and an empty string is passed
                // as the sixth argument.
                getChatContext().getMsgOperator().sendLocationMsg(longtitude, latitude, address, getChatContext().getIMSession().mPatnerID,
                        getChatContext().getIMSession().mPatnerSource, "", extraValue);
            }
        }
    }

    @Override
    public boolean isFirst() {
        return false;
    }


    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_LOCATION;
    }

    @Override
    public int onHintDrawableId() {
        return 0;
    }
}
