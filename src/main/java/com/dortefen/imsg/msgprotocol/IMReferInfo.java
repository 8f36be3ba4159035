/*
 * Holds a parsed refer: the invitation fields, the raw invitation JSON text, recomlog,
 * transfer_info and the cate_extra text. IMReferParser fills it. The getters read into invitation
 * and return null when there is none. toString prints only the invitation, recomlog and
 * transfer_info.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

public class IMReferInfo {

    public Invitation invitation;
    /**
     * The invitation JSON text exactly as it was read from the refer, kept alongside the parsed
     * fields.
     */
    public String invitationStr;
    public String recomlog;
    public String transfer_info;
    /**
     * JSON text read from the invitation's cate_extra key. parserCateExtraFromRefer turns it into
     * a CateExtra.
     */
    public String cate_extra;

    public String getInfoId() {
        return invitation != null? invitation.id : null;
    }

    public String getrootCateId() {
        return invitation != null? invitation.rootcateid : null;
    }

    public String getCateId() {
        return invitation != null? invitation.cateid : null;
    }

    public String getRole() {
        return invitation != null? invitation.role : null;
    }

    public String getScene() {
        return invitation != null? invitation.scene : null;
    }

    @Override
    public String toString() {
        return "IMReferInfo{" +
                "invitation=" + invitation +
                ", recomlog='" + recomlog + '\'' +
                ", transfer_info='" + transfer_info + '\'' +
                '}';
    }

    public static class Invitation {
        public String id;
        public String title;
        public String url;
        public String rootcateid;
        public String cateid;
        /**
         * Starts as an empty string, although IMReferParser overwrites it with the parsed value.
         */
        public String scene = "";
        public String role;
        public String cateExtra;

        @Override
        public String toString() {
            // Null or empty fields are left out. Because each appended part starts with ", ", an
            // empty id leaves a leading comma; for example, only title "A" gives invitation{,
            // title='A'}.
            StringBuilder builder = new StringBuilder("invitation{");
            if (!TextUtils.isEmpty(id)) {
                builder.append("id="+"'" + id + "'");
            }

            if (!TextUtils.isEmpty(title)) {
                builder.append(", title="+"'" + title + "'");
            }

            if (!TextUtils.isEmpty(url)) {
                builder.append(", url="+"'" + url + "'");
            }

            if (!TextUtils.isEmpty(rootcateid)) {
                builder.append(", rootcateid="+"'" + rootcateid + "'");
            }

            if (!TextUtils.isEmpty(cateid)) {
                builder.append(", cateid="+"'" + cateid + "'");
            }

            if (!TextUtils.isEmpty(scene)) {
                builder.append(", scene="+"'" + scene + "'");
            }

            if (!TextUtils.isEmpty(role)) {
                builder.append(", role="+"'" + role + "'");
            }

            if (!TextUtils.isEmpty(cateExtra)) {
                builder.append(", cate_extra="+"'" + cateExtra + "'");
            }
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * biz_line starts empty and is filled from the cate_extra JSON.
     */
    public static class CateExtra{
        public String biz_line = "";
    }
}
