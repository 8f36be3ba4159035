/*
 * Converts between refer JSON strings and IMReferInfo. parser reads a message's refer, or a raw
 * string, and fills the caller's info. makeRefer builds a refer string from single values and can
 * merge them into an existing invitation JSON. parserCateExtraFromRefer chains parsing to pull
 * biz_line out of cate_extra. Parse failures are logged, and the info is then left as it was.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.utils.StrUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM refer参数解析类
 */
public class IMReferParser {

    private final static String TAG = "IMReferParser";

    /**
     * Leaves info untouched when the message is null or its refer is empty.
     */
    public static void parser(IMReferInfo info, Message message) {
        if (message == null) {
            return;
        }
        String json = message.getRefer();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        parser(info, json);
    }

    /**
     * Results are visible only through the info passed in. When info is null, the object created
     * below is discarded on return.
     */
    public static void parser(IMReferInfo info, String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString returns the JSON text even when invitation is a nested object, so it may
            // arrive either as an object or as a string that contains JSON.
            String invitationStr= object.optString("invitation");

            // Without an invitation nothing is written to info, so recomlog and transfer_info are
            // dropped as well.
            if(TextUtils.isEmpty(invitationStr)){
                return;
            }

            JSONObject invitationJson = new JSONObject(invitationStr);
            String id = StrUtils.convertNull(invitationJson.optString("id"));
            String title = StrUtils.convertNull(invitationJson.optString("title"));
            String url = StrUtils.convertNull(invitationJson.optString("url"));
            String rootcateid = StrUtils.convertNull(invitationJson.optString("rootcateid"));
            String cateid = StrUtils.convertNull(invitationJson.optString("cateid"));
            String scene = StrUtils.convertNull(invitationJson.optString("scene"));
            String role = StrUtils.convertNull(invitationJson.optString("role"));


            String recomlog = object.optString("recomlog");
            String transfer_info = object.optString("transfer_info");

            // Assignment starts only after every read above has succeeded. Invalid invitation JSON
            // throws earlier and leaves info untouched.
            if (info == null) {
                info = new IMReferInfo();
            }
            IMReferInfo.Invitation invitation = new IMReferInfo.Invitation();
            invitation.id = id;
            invitation.title = title;
            invitation.url = url;
            invitation.rootcateid = rootcateid;
            invitation.cateid = cateid;
            invitation.scene = scene;
            invitation.role = role;

            info.invitation = invitation;
            info.invitationStr = invitationStr;
            info.recomlog = recomlog;
            info.transfer_info = transfer_info;
            // cate_extra is read from inside the invitation, not from the top level, and defaults
            // to "".
            info.cate_extra = invitationJson.optString("cate_extra","");
        } catch (Exception e) {
            LOGGER.e(TAG, "refer parser", e);
        }
    }

    /**
     * Passes no orgRefer, so the invitation starts as an empty object.
     */
    public static String makeRefer(String id, String rootCateId, String cateId, String scene, String role, String recomlog, String cate_extra, String transfer_info) {
        return makeRefer(null, id, rootCateId, cateId, scene, role, recomlog, cate_extra, transfer_info);
    }

    /**
     * orgRefer is parsed as the invitation object, not as a whole refer. Each non-empty argument
     * overwrites its key there, and empty arguments keep the existing values. Invalid orgRefer
     * JSON lands in the catch, and the method returns null.
     */
    public static String makeRefer(String orgRefer,String id, String rootCateId, String cateId, String scene, String role, String recomlog, String cate_extra, String transfer_info) {

        try {
            JSONObject object = new JSONObject();
            JSONObject invitationObj;
            if (TextUtils.isEmpty(orgRefer)) {
                invitationObj = new JSONObject();
            } else {
                invitationObj = new JSONObject(orgRefer);
            }

            if (!StrUtils.isEmpty(id)) {
                invitationObj.put("id",id);
            }
            if (!StrUtils.isEmpty((rootCateId))) {
                invitationObj.put("rootcateid",rootCateId);
            }
            if (!StrUtils.isEmpty((cateId))) {
                invitationObj.put("cateid",cateId);
            }
            if (!StrUtils.isEmpty((scene))) {
                invitationObj.put("scene",scene);
            }
            if (!StrUtils.isEmpty((role))) {
                invitationObj.put("role",role);
            }
            if (!StrUtils.isEmpty((cate_extra))) {
                invitationObj.put("cate_extra",cate_extra);
            }

            // The invitation key is added only when the invitation has at least one key.
            if (invitationObj.length() > 0) {
                object.put("invitation", invitationObj);
            }
            if (!StrUtils.isEmpty((recomlog))) {
                object.put("recomlog",recomlog);
            }
            if (!StrUtils.isEmpty((transfer_info))) {
                object.put("transfer_info",transfer_info);
            }

            //添加客户端标识位
            object.put("client_flag", 1);

            LOGGER.d("im_wuba", "makeRefer:invitation->" + object.toString());
            if (object.length() > 0) {
                return object.toString();
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "makeRefer", e);
        }
        return null;
    }

    /**
     * Returns null when the refer is empty, when it has no cate_extra, or when cate_extra is not a
     * JSON object. Otherwise it returns a CateExtra whose biz_line is "" if missing. Example: an
     * invitation with cate_extra "{\"biz_line\":\"x\"}" gives biz_line "x". parser handles its own
     * exceptions, so only the cate_extra parse can reach the catch.
     */
    public static IMReferInfo.CateExtra parserCateExtraFromRefer(String refer) {
        try {
            if (TextUtils.isEmpty(refer)) {
                return null;
            }
            IMReferInfo referInfo = new IMReferInfo();
            IMReferParser.parser(referInfo, refer);
            if (TextUtils.isEmpty(referInfo.cate_extra)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(referInfo.cate_extra);
            IMReferInfo.CateExtra cate_extra = new IMReferInfo.CateExtra();
            cate_extra.biz_line = jsonObject.optString("biz_line");
            return  cate_extra;
        }catch (JSONException ignored){}
        return  null;
    }
}
