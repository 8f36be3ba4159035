/*
 * Shows a confirmation dialog for a phone number. On confirm it logs the click, notifies a
 * PhoneCallBack context and opens the dialer. The instance keeps the current dialog in
 * mPhoneDialog, so a second request is ignored while one is showing. Both buttons close the dialog
 * through dismissPhoneDialog.
 */
package com.dortefen.im.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.im.interfaces.PhoneCallBack;
import com.dortefen.im.model.TelBean;
import com.dortefen.views.WubaDialog;

public class CallPhoneUtils {
    private static final String TAG = "CallPhoneUtils";

    /**
     * Held per instance, so the duplicate check only covers dialogs opened through the same
     * CallPhoneUtils object.
     */
    private WubaDialog mPhoneDialog;


    /**
     * Packs logType and detailBean into a bundle and runs the "SaveBrowseDetail" job through
     * BatchIntentService.
     */
    private static void saveInfo(Context cxt, BrowseBean detailBean, int logType) {

        Bundle bundle = new Bundle();
        bundle.putInt("action_type", logType);
        bundle.putSerializable("infodata", detailBean);

        BatchIntentService.execute(cxt, "SaveBrowseDetail", bundle);
    }

    public void showPhoneDialog(final Context context, TelBean phoneBean, boolean isOnline) {
        // Delegates with showDialog set to true.
        showPhoneDialog(context, phoneBean, true, isOnline);


    }

    public void showPhoneDialog(final Context context, final TelBean bean, boolean showDialog, final boolean isOnline) {
        if (bean == null) {
            return;
        }
        // When reached from IMTelParser.showTel, this is the number after parseNumber, possibly
        // containing ",," pauses. The same string is shown and dialed.
        final String strMobile = bean.getPhoneNum();

        if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.tel_dialog_info));
        builder.setMessage(strMobile);
        builder.setPositiveButton(context.getResources().getString(R.string.tel_dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActionLogUtils.writeActionLogNC(context, "im", "confirmclick",isOnline ? "online" : "offline",bean.getRootCateId(),bean.getCateId());
                        // The callback runs before the dialer opens, and only when the context
                        // implements PhoneCallBack.
                        if (context instanceof PhoneCallBack) {
                            ((PhoneCallBack) context).callNumber(bean);
                        }
                        ActionLogUtils.writeActionLogNC(context, "tel", "enter");
                        try {
                            // ACTION_DIAL only fills the number into the dialer; the user still
                            // places the call there.
                            Intent executeIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strMobile));
                            context.startActivity(executeIntent);
                        } catch (ActivityNotFoundException e) {
                            LOGGER.e("DetailBaseActivity", "the activity responsed to android.intent.action.DIAL" +
                                    "is not found");
                            ToastUtils.showToast(context, "您的设备不支持拨打电话");
                        } catch (SecurityException e) {
                            ToastUtils.showToast(context, "没有拨打电话权限");
                        } catch (Exception e) {
                            ToastUtils.showToast(context, "您的设备不支持拨打电话");
                        }
                        // Runs after every branch, so the dialog closes even when dialing failed.
                        dismissPhoneDialog();
                    }
                }
        );
        builder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissPhoneDialog();
                    }
                }
        );
        mPhoneDialog = builder.create();
        mPhoneDialog.show();
    }

    public void dismissPhoneDialog() {
        if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
            mPhoneDialog.dismiss();
        }
    }
}
