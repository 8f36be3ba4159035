/*
 * Phone helpers for the series pages: opening the dialer with a number, and checking an 11-digit
 * number format.
 */
package com.dortefen.newcar.seriesdetail.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.dortefen.newcar.base.utils.ToastUtils;

public class PhoneUtils {
    /**
     * 打开拨号界面
     */
    public static void call(Context context, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        try {
            // ACTION_DIAL only fills the number into the dialer; the user still places the call. A
            // missing dialer or permission shows a toast, and any other failure is ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "您的设备不支持拨打电话");
        } catch (SecurityException e) {
            ToastUtils.showToast(context, "没有拨打电话权限");
        } catch (Exception e) {
        }
    }


    /**
     * True only for exactly 11 ASCII digits starting with 1. Spaces, a leading + or any other
     * length give false.
     */
    public static boolean isPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (phone.startsWith("1") && phone.length() == 11) {
                for (int i = 0; i < 11; i++) {
                    if (!PhoneNumberUtils.isISODigit(phone.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
