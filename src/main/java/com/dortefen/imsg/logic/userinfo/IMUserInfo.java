/*
 * Holds one chat user's profile fields and derives a display name, an identity and text or JSON
 * forms from them. Identity rests on userid alone, because equals and hashCode both read only that
 * field. toString and toJsonObject write the same nine fields; remarkJson and originContact appear
 * in neither. updateIMChatUserHeaderAndNickname passes userid and userSource to the user handle of
 * the given client id for an asynchronous refresh.
 */
package com.dortefen.imsg.logic.userinfo;

import android.text.TextUtils;

import com.common.gmacs.parse.contact.Contact;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.im.IMClient;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IMUserInfo implements Serializable, BaseType {

    private static final long serialVersionUID = -8297665013345694751L;

    public String userid;
    /**
     * Starts at 2 and is sent with userid when the latest user info is requested.
     */
    public int userSource = 2;
    public String infoid;
    public String nickname;
    public String remark; //会话备注
    public String remarkJson;
    public String avatar;
    public int gender;
    public String deviceId;
    public String medalImg;

    public Contact originContact;

    /**
     * Falls back from remark to nickname to userid. For example, remark "" and nickname "Li" gives
     * "Li", and all three null or empty gives "".
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else if (!TextUtils.isEmpty(userid)) {
            return userid;
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IMUserInfo userInfo = (IMUserInfo) o;
        // Other fields are ignored, so two objects with the same userid but different nicknames
        // are equal.
        if (!userid.equals(userInfo.userid)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only userid so that equal objects always share a hash code.
        return userid.hashCode();
    }

    /**
     * 更新聊天列表或者聊天框与某个用户相关的头像和昵称的显示
     */
    public void updateIMChatUserHeaderAndNickname(String mclientID) {
        // Only starts the request; no result comes back through this method.
        IMClient.getIMUserHandle(mclientID).getLatestUserInfoBatchAsync(userid, userSource);
    }

    @Override
    public String toString() {
        return "{" + "'userid':" + userid + ", 'userSource':" + userSource + ", 'infoid':" + infoid + ", 'nickname':" + nickname + ", 'remark':" + remark
                + ", 'avatar':" + avatar + ", 'gender':" + gender + ", 'deviceId':" + deviceId + ", 'medalImg':" + medalImg + "}";
    }

    /**
     * 所有信息转成JSONObject
     *
     * @return JSONObject
     */
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", userid);
            jo.put("userSource", userSource);
            jo.put("infoid", infoid);
            jo.put("nickname", nickname);
            jo.put("remark", remark);
            jo.put("avatar", avatar);
            jo.put("gender", gender);
            jo.put("deviceId", deviceId);
            jo.put("medalImg", medalImg);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
        return jo;
    }

}
