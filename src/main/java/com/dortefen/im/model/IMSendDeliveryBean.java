package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/**
 * The reply of the resume check and the resume delivery.
 */
public class IMSendDeliveryBean implements BaseType {
    public int code = -1;
    public String msg;
    /** The page that creates a resume, for the codes that ask for one. */
    public String action;
    /** The resume sent at once for code 12000000. */
    public String resumeId;
    /** The number to verify for codes 12000005 and 12000006. */
    public String mobile;
    public String title;
    /** The resumes to choose from for code 12000001. */
    public ArrayList<IMDeliveryIntroBean> jlList;

    public static class IMDeliveryIntroBean {
        public String resumeId;
        public String resumeName;
    }
}
