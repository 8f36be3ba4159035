/*
 * Mutable, Serializable holder of one chat page's parameters. Fields are set through setters and
 * read through getters, with no validation or derived values between them. Every nested bean it
 * holds (IMInvitationBean, IMDefaultMsgBean, IMReferExtendBean, IMReferBean) also implements
 * Serializable, so the whole object can be written into an Intent or Bundle as one value.
 */
package com.dortefen.imsg.entity;

import java.io.Serializable;

/**
 * The parameters of a chat page, parsed from its protocol by IMUtils.parserDataFromJsonObject.
 */
public class IMBean implements Serializable {
    /** "jumpfrom" of the protocol. */
    public String pageFrom;
    /**
     * Every String field stays null until its setter runs; none of them defaults to an empty
     * string.
     */
    private String cateid;
    private String catename;
    private String infoid;
    private String infoimg;
    private String title;
    private String nickName;
    /**
     * Like the other boolean fields, this reads false when its setter is never called.
     */
    private boolean online;
    private String price;
    private String rootcateid;
    private String cateExtra;
    private String uid;
    private String uname;
    private String url;
    private String sidDict;
    private String tradeline;
    private String sourcetype;
    private String extra;
    /**
     * Nested beans are held by reference, and the getters return the same instance, so changes
     * made through them show in this bean.
     */
    private IMInvitationBean invitationBean;
    private IMDefaultMsgBean defaultMsgBean;
    /**
     * The only field with a non-zero default: a bean whose setUserSource is never called reports
     * user source 2.
     */
    private int userSource = 2;
    private String shareData;
    /**
     * A long message id; 0 means it was never set, since no other default is given.
     */
    private long otherShowedLastMsgId;
    private boolean isGroupTalk;
    private boolean setTop;
    private boolean silent;
    private String subTitle;
    private boolean hasAtMsg;
    private IMReferExtendBean referExtend;
    private IMReferBean refer;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getInfoimg() {
        return infoimg;
    }

    public void setInfoimg(String infoimg) {
        this.infoimg = infoimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRootcateid() {
        return rootcateid;
    }

    public void setRootcateid(String rootcateid) {
        this.rootcateid = rootcateid;
    }

    public String getCateExtra() {
        return cateExtra;
    }

    public void setCateExtra(String cateExtra) {
        this.cateExtra = cateExtra;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Null until setInvitationBean runs, so callers reading price or phone fields through it need
     * a null check.
     */
    public IMInvitationBean getInvitationBean() {
        return invitationBean;
    }

    public void setInvitationBean(IMInvitationBean invitationBean) {
        this.invitationBean = invitationBean;
    }

    /**
     * Null until set; once set, its toString gives the JSON form of the default messages.
     */
    public IMDefaultMsgBean getDefaultMsgBean() {
        return defaultMsgBean;
    }

    public void setDefaultMsgBean(IMDefaultMsgBean defaultMsgBean) {
        this.defaultMsgBean = defaultMsgBean;
    }

    /**
     * Returns 2 unless setUserSource has been called.
     */
    public int getUserSource() {
        return userSource;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public String getShareData() {
        return shareData;
    }

    public void setShareData(String shareData) {
        this.shareData = shareData;
    }

    public long getOtherShowedLastMsgId() {
        return otherShowedLastMsgId;
    }

    public void setOtherShowedLastMsgId(long otherShowedLastMsgId) {
        this.otherShowedLastMsgId = otherShowedLastMsgId;
    }

    public boolean isGroupTalk() {
        return isGroupTalk;
    }

    /**
     * The setter is named setIsGroupTalk, not setGroupTalk, so callers must use that name.
     */
    public void setIsGroupTalk(boolean isGroupTalk) {
        this.isGroupTalk = isGroupTalk;
    }

    public boolean isSetTop() {
        return setTop;
    }

    public void setSetTop(boolean setTop) {
        this.setTop = setTop;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isHasAtMsg() {
        return hasAtMsg;
    }

    public void setHasAtMsg(boolean hasAtMsg) {
        this.hasAtMsg = hasAtMsg;
    }

    public IMReferExtendBean getReferExtend() {
        return referExtend;
    }

    public void setReferExtend(IMReferExtendBean referExtend) {
        this.referExtend = referExtend;
    }

    public IMReferBean getRefer() {
        return refer;
    }

    public void setRefer(IMReferBean refer) {
        this.refer = refer;
    }
}
