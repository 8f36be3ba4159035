/*
 * Holds the parsed response of the car summary page. The result has the compare action and share
 * data, a header describing the car line, and a three-level tree: big categories, their attribute
 * groups, and the selectable attribute values. Each value lists the car models that have it. The
 * private flags on a value (look-all, expanded, checked) are kept beside the response data and
 * reached only through their accessors.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import com.dortefen.newcar.commonlib.share.ShareBean;

import java.util.List;

/**
 * 作用 车型综述接口返回实体类（fastjson 解析）
 */
public class NewCarSummarizeEntity {
    public int status;
    public String msg;
    /**
     * status and msg are kept as received; result is read without any check of status here.
     */
    public ResultEntity result;

    public static class ResultEntity {
        public TopEntity top;
        public LineEntity line;
        public List<CateBigTitleInfoEntity> category;

        public static class TopEntity {
            public CompareEntity compare;
            public List<ShareBean.ShareEntity> shareData;

            public static class CompareEntity {
                public String action;
            }
        }

        /**
         * 车系头部信息
         */
        public static class LineEntity {
            public String name;
            public String pic;
            public String brand;
            public String level;
            public String nation;
            public String dealerPrice;
            public String showPrice;
        }

        /**
         * 大类（顶部tab与内容列表共用）
         */
        public static class CateBigTitleInfoEntity {
            public String name;
            public String icon;
            public List<CarBigProperDescribeEntity> list;
            /**
             * select is public and also has accessors, so it can be changed either way; it starts
             * false.
             */
            public boolean select;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            /**
             * 大类下的属性分组
             */
            public static class CarBigProperDescribeEntity {
                public String name;
                public List<CarProperIntroduceEntity> list;

                /**
                 * 可勾选的属性值，list 为具备该属性的车型
                 */
                public static class CarProperIntroduceEntity {
                    public String name;
                    public String value;
                    /**
                     * num is a boxed Integer, so it can be null; assigning it to an int unboxes it
                     * and then throws NullPointerException.
                     */
                    public Integer num;
                    public List<CarEntity> list;
                    /**
                     * hasLookAll, carExpanded and checkState all start false and change only
                     * through their setters.
                     */
                    private boolean hasLookAll;
                    private boolean carExpanded;
                    private boolean checkState;

                    public boolean isHasLookAll() {
                        return hasLookAll;
                    }

                    public void setHasLookAll(boolean hasLookAll) {
                        this.hasLookAll = hasLookAll;
                    }

                    public boolean isCarExpanded() {
                        return carExpanded;
                    }

                    public void setCarExpanded(boolean carExpanded) {
                        this.carExpanded = carExpanded;
                    }

                    public boolean isCheckState() {
                        return checkState;
                    }

                    public void setCheckState(boolean checkState) {
                        this.checkState = checkState;
                    }

                    /**
                     * One car model that has the attribute value; the prices are Strings and are
                     * kept as received.
                     */
                    public static class CarEntity {
                        public String productId;
                        public String name;
                        public String dealerPrice;
                        public String action;
                        public String askPriceAction;
                    }
                }
            }
        }
    }
}
