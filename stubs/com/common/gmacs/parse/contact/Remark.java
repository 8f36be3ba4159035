// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a remark the owner gives a contact.
package com.common.gmacs.parse.contact;

public class Remark {
    public String remark_name;
    /** Free JSON text kept with the remark. */
    public String remark;

    public Remark() {
    }

    public Remark(String remark_name, String remark) {
        this.remark_name = remark_name;
        this.remark = remark;
    }
}
