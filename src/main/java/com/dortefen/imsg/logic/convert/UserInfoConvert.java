package com.dortefen.imsg.logic.convert;

import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.UserInfo;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;

/**
 * Maps SDK user info to IMUserInfo for Contact instances only.
 */
public class UserInfoConvert {

    /**
     * Non-Contact input yields null, as null input does. Both remark fields become "" when there
     * is no remark.
     */
    public static IMUserInfo convert(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        IMUserInfo mUserInfo = null;
        if (userInfo instanceof Contact) {
            mUserInfo = new IMUserInfo();
            mUserInfo.userid = userInfo.getId();
            mUserInfo.userSource = userInfo.getSource();
            mUserInfo.avatar = userInfo.getAvatar();
            mUserInfo.nickname = userInfo.getName();
            mUserInfo.gender = ((Contact) userInfo).getGender();
            mUserInfo.remark = userInfo.remark != null ? userInfo.remark.remark_name : "";
            mUserInfo.remarkJson = userInfo.remark != null ? userInfo.remark.remark : "";
            mUserInfo.originContact = (Contact) userInfo;
        }
        return mUserInfo;
    }
}
