/*
 * Holds the parsed response that matches car models against the checked attributes: one entry per
 * model with prices, actions, a match percent and the per-attribute match results.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import java.util.List;

/**
 * 作用 综述页按勾选属性匹配车型接口返回实体类（fastjson 解析）
 */
public class NewCarSummizeMatchEntity {
    public int status;
    public String msg;
    public List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {
        public String productId;
        public String name;
        public String dealerPrice;
        public String showPrice;
        public String action;
        public String askPriceAction;
        /**
         * 匹配度（百分比）
         */
        public Integer percent;
        public List<InnerMatchEntity> list;
        /**
         * Starts false; changed only through setExpand.
         */
        private boolean expand;

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public static class InnerMatchEntity {
            public String name;
            public String value;
            public boolean match;
        }
    }
}
