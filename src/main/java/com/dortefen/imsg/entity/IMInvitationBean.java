package com.dortefen.imsg.entity;

import java.io.Serializable;

/**
 * The post a chat is about ("invitation"): its price, detail page and phone actions.
 */
public class IMInvitationBean implements Serializable {
    public String subTitle;
    public String pricenum;
    public String priceunit;
    public String telaction;
    public String detailaction;
    /** "freetel", "relationtel" or empty for a plain number. */
    public String teltype;
    public FreeTelBean freeTelBean;
    public RelationTelBean relationTelBean;
    public String butText;
    public String butStatus;

    public static class FreeTelBean implements Serializable {
        public String action;
        public String title;
    }

    public static class RelationTelBean implements Serializable {
        public String action;
        public String title;
        public String tradeline;
    }
}
