package com.dortefen.newcar.commonlib.share;

/**
 * What the new-car pages share: the share library's share info plus the attrs, page type and
 * extra targets that the platform share service also takes.
 */
public class ShareInfoBean extends com.dortefen.share.api.ShareInfoBean {

    private String attrs;
    private String pagetype;
    private String extshareto;

    public String getAttrs() {
        return attrs;
    }

    @Override
    public void setAttrs(String attrs) {
        super.setAttrs(attrs);
        this.attrs = attrs;
    }

    public String getPagetype() {
        return pagetype;
    }

    @Override
    public void setPagetype(String pagetype) {
        super.setPagetype(pagetype);
        this.pagetype = pagetype;
    }

    public String getExtshareto() {
        return extshareto;
    }

    @Override
    public void setExtshareto(String extshareto) {
        super.setExtshareto(extshareto);
        this.extshareto = extshareto;
    }
}
