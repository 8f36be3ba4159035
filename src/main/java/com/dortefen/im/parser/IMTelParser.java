/*
 * Builds phone-call details from a JSON parameter string and opens a confirmation dialog for them.
 * parserTelBean fills a TelBean from the JSON, and showTel picks the number to dial. parseNumber
 * then inserts pauses into 400 numbers, and CallPhoneUtils shows the dialog with the bean's final
 * phone number.
 */
package com.dortefen.im.parser;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.im.model.TelBean;
import com.dortefen.im.utils.CallPhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IMTelParser {

    public static final String ACTION = "tel";


    /**
     * Entry point for a raw JSON string: it parses the string, tags the bean with the root
     * category, then hands off to the bean overload.
     */
    public static void showTel(Context context,String params,boolean isOnline,String rootCate){
        TelBean telBean = parserTelBean(params);
        telBean.setRootCateId(rootCate);
        showTel(context,telBean,isOnline);
    }


    public static void showTel(Context context,TelBean bean,boolean isOnline){
        // Both the number and its length must be present, or nothing is shown.
        if (bean == null ||  TextUtils.isEmpty(bean.getEncryptNum()) || TextUtils.isEmpty(bean.getLen())) {
            return;
        }

        String phoneNum;
        if(bean.getIsEncrypt()){
            phoneNum = bean.getEncryptNum();
        }else{
            // When the bean is not flagged as encrypted, the stored value is converted with len.
            // len must parse as an integer, or Integer.valueOf throws NumberFormatException.
            phoneNum = StringUtils.getStr(bean.getEncryptNum(), Integer.valueOf(bean.getLen()));
        }
        phoneNum = parseNumber(phoneNum);
        bean.setPhoneNum(phoneNum);

        new CallPhoneUtils().showPhoneDialog(context,bean,isOnline);

    }

    /**
     * 解析电话号码信息
     *
     * @param param
     * @return TelBean
     */
    public static TelBean parserTelBean(String param) {
        // Always returns a bean, never null: empty input or a JSON error leaves fields unset. Each
        // key is copied only when present.
        TelBean bean = new TelBean();
        try {
            if (TextUtils.isEmpty(param)) {
                return bean;
            }
            JSONObject jsonObj = new JSONObject(param);
            if (jsonObj.has("phonenum")) {
                bean.setEncryptNum(jsonObj.getString("phonenum"));
            }
            if (jsonObj.has("len")) {
                bean.setLen(jsonObj.getString("len"));
            }
            if (jsonObj.has("detail_action")) {
                bean.setJumpAction(jsonObj.getString("detail_action"));
            }
            if (jsonObj.has("cateid")) {
                bean.setCateId(jsonObj.getString("cateid"));
            }
            if (jsonObj.has("infoid")) {
                bean.setInfoId(jsonObj.getString("infoid"));
            }
            if (jsonObj.has("title")) {
                bean.setTitle(jsonObj.getString("title"));
            }
            if (jsonObj.has("username")) {
                bean.setUsername(jsonObj.getString("username"));
            }
            if (jsonObj.has("url")) {
                bean.setUrl(jsonObj.getString("url"));
            }
            if(jsonObj.has("isencrypt")){
                String  isencrypt = jsonObj.getString("isencrypt");
                // Only the exact string "true" sets the flag; "1" or "TRUE" count as false.
                bean.setIsEncrypt( "true".equals(isencrypt) );
            }
            bean.setIsrelation400(jsonObj.optString("isrelation400"));
        } catch (JSONException ex) {
            LOGGER.e("TAG", ex.toString());
        }
        return bean;
    }

    public static String parseNumber(String phoneNumber) {
        // Example: "4001234567890" has no dash, so getIndex gives 10, and its length of 13 is
        // above 10. Inserting ",," at index 10 gives "4001234567,,890", where the commas act as
        // dialer pauses before the extension. A dash raises the required length to 11, because the
        // dash is removed before the insert.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("400")
                && phoneNumber.length() > getIndex(phoneNumber)) {
            StringBuffer buffer = new StringBuffer(phoneNumber.replace("-", ""));
            buffer.insert(10, ",,");
            phoneNumber = buffer.toString();
        }
        return phoneNumber;
    }

    private static int getIndex(String phoneNumber) {
        if (phoneNumber.contains("-")) {
            return 11;
        } else {
            return 10;
        }

    }

}
