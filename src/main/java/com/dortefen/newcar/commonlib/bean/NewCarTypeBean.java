/*
 * Holds a parsed server response as a three-level tree: a status code and message wrap one
 * ResultDTO, whose pList holds PListDTO groups, each with a lab label and a proList of ProListDTO
 * entries. Every level is a plain mutable bean with getters and setters, and each nested class
 * implements Serializable so the whole tree can be serialized together; the outer class also
 * implements BaseType from the parsing library. No method checks or copies its values, so any
 * field, the lists included, can be null when the source left it out.
 */
package com.dortefen.newcar.commonlib.bean;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;
import java.util.List;

public class NewCarTypeBean implements BaseType, Serializable {

    /**
     * Boxed Integer, so a missing status stays null; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer status;
    private String msg;
    private ResultDTO result;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultDTO getResult() {
        return result;
    }

    public void setResult(ResultDTO result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance; getPList and
     * setPList read and write the pList field.
     */
    public static class ResultDTO implements Serializable{

        private String itemtype;
        private String lineName;
        private List<PListDTO> pList;

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getItemtype() {
            return itemtype;
        }

        public void setItemtype(String itemtype) {
            this.itemtype = itemtype;
        }

        public List<PListDTO> getPList() {
            return pList;
        }

        public void setPList(List<PListDTO> pList) {
            this.pList = pList;
        }

        public static class PListDTO implements Serializable{

            private String lab;
            private List<ProListDTO> proList;

            public String getLab() {
                return lab;
            }

            public void setLab(String lab) {
                this.lab = lab;
            }

            public List<ProListDTO> getProList() {
                return proList;
            }

            public void setProList(List<ProListDTO> proList) {
                this.proList = proList;
            }

            /**
             * One entry of a proList; every price is kept as a string exactly as received, with no
             * numeric parsing here.
             */
            public static class ProListDTO implements Serializable{

                private String proId;
                private String proPic;
                private String showName;
                private String lowPrice;
                private String showPrice;
                /**
                 * Public as well as reachable through its getter and setter, so other code may
                 * read or write it directly without going through setKindName.
                 */
                public String kindName;

                private String priceTitle;

                /**
                 * Starts at 2 in every newly constructed instance and keeps that value unless
                 * setKind_type or direct field access changes it; like kindName, the field is
                 * public.
                 */
                public int kind_type = 2;

                public String getPriceTitle() {
                    return priceTitle;
                }

                public void setPriceTitle(String priceTitle) {
                    this.priceTitle = priceTitle;
                }

                public String getKindName() {
                    return kindName;
                }

                public void setKindName(String kindName) {
                    this.kindName = kindName;
                }

                public int getKind_type() {
                    return kind_type;
                }

                public void setKind_type(int kind_type) {
                    this.kind_type = kind_type;
                }

                public String getProId() {
                    return proId;
                }

                public void setProId(String proId) {
                    this.proId = proId;
                }

                public String getProPic() {
                    return proPic;
                }

                public void setProPic(String proPic) {
                    this.proPic = proPic;
                }

                public String getShowName() {
                    return showName;
                }

                public void setShowName(String showName) {
                    this.showName = showName;
                }

                public String getLowPrice() {
                    return lowPrice;
                }

                public void setLowPrice(String lowPrice) {
                    this.lowPrice = lowPrice;
                }

                public String getShowPrice() {
                    return showPrice;
                }

                public void setShowPrice(String showPrice) {
                    this.showPrice = showPrice;
                }
            }
        }
    }
}
