/*
 * Holds the parsed response of the parameter-table request. The result carries the compare action
 * and share data, the parameter categories with their children, one ItemDataDTO per car model, and
 * the filter tag groups. Each model keeps its parameter values in two maps keyed by parameter id:
 * plain strings in one and lists of verticalBoxInfo in the other. Besides the public response
 * fields, a few private flags (compared, showIconTips, tagSeleted, tagEnable) are read and written
 * only through their accessors.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import com.dortefen.newcar.commonlib.share.ShareBean;

import java.util.HashMap;
import java.util.List;

/**
 * 作用 车型参数配置接口返回实体类（fastjson 解析）
 */
public class NewCarParamEntity {
    /**
     * status and msg are kept as received; nothing here checks them before result is read.
     */
    public int status;
    public String msg;
    public ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public void setResult(ResultDTO result) {
        this.result = result;
    }

    /**
     * Any of the lists below stays null when it is not set, so callers check for null before
     * iterating.
     */
    public static class ResultDTO {
        public TopDTO top;
        public List<CategoryDTO> category;
        public List<ItemDataDTO> itemData;
        /**
         * 顶部筛选项：每个分组一组tag
         */
        public List<List<SearchTabEntity>> searchTab;

        public List<ItemDataDTO> getItemData() {
            return itemData;
        }

        public void setItemData(List<ItemDataDTO> itemData) {
            this.itemData = itemData;
        }

        public static class TopDTO {
            public CompareDTO compare;
            public List<ShareBean.ShareEntity> shareData;

            public static class CompareDTO {
                public String action;
                public List<String> currentList;
            }
        }

        public static class CategoryDTO {
            public String id;
            public String name;
            /**
             * Starts false and changes only through setShowIconTips.
             */
            private boolean showIconTips;
            public List<ChildDTO> child;

            public boolean isShowIconTips() {
                return showIconTips;
            }

            public void setShowIconTips(boolean showIconTips) {
                this.showIconTips = showIconTips;
            }

            public static class ChildDTO {
                public String id;
                public String name;
            }
        }

        public static class ItemDataDTO {
            public int id;
            public String name;
            public String price;
            public String action;
            /**
             * Starts false for every model; it changes only through setCompared.
             */
            private boolean compared;
            /**
             * 每个参数id对应的原始字符串值（解析时按key填充）
             */
            private HashMap<String, String> currentCarInfolMapValueStr;
            /**
             * 值为数组的参数，解析成 verticalBoxInfo 列表
             */
            private HashMap<String, List<verticalBoxInfo>> currentCarVerticaInfolMap;

            public boolean isCompared() {
                return compared;
            }

            public void setCompared(boolean compared) {
                this.compared = compared;
            }

            /**
             * Returns the map itself, not a copy, and null until setCurrentCarInfolMapValueStr has
             * run.
             */
            public HashMap<String, String> getCurrentCarInfolMapValueStr() {
                return currentCarInfolMapValueStr;
            }

            public void setCurrentCarInfolMapValueStr(HashMap<String, String> currentCarInfolMapValueStr) {
                this.currentCarInfolMapValueStr = currentCarInfolMapValueStr;
            }

            /**
             * Also returns the live map, null until it is set; a parameter id may appear here
             * rather than in the string map.
             */
            public HashMap<String, List<verticalBoxInfo>> getCurrentCarVerticaInfolMap() {
                return currentCarVerticaInfolMap;
            }

            public void setCurrentCarVerticaInfolMap(HashMap<String, List<verticalBoxInfo>> currentCarVerticaInfolMap) {
                this.currentCarVerticaInfolMap = currentCarVerticaInfolMap;
            }

            /**
             * One entry of an array-valued parameter: its item type, text value, picture id and an
             * optional button.
             */
            public static class verticalBoxInfo {
                private String itemType;
                private String value;
                /**
                 * As an int it reads 0 when never set.
                 */
                private int picId;
                /**
                 * Stays null when the entry has no button, so check getBtn() before reading its
                 * title or action.
                 */
                private BtnDTO btn;

                public String getItemType() {
                    return itemType;
                }

                public void setItemType(String itemType) {
                    this.itemType = itemType;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public int getPicId() {
                    return picId;
                }

                public void setPicId(int picId) {
                    this.picId = picId;
                }

                public BtnDTO getBtn() {
                    return btn;
                }

                public void setBtn(BtnDTO btn) {
                    this.btn = btn;
                }

                public static class BtnDTO {
                    private String title;
                    private String action;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getAction() {
                        return action;
                    }

                    public void setAction(String action) {
                        this.action = action;
                    }
                }
            }
        }

        public static class SearchTabEntity {
            public String name;
            /**
             * 该筛选项包含的车型id
             */
            public List<String> list;
            /**
             * 所在分组的key，由页面按分组下标设置
             */
            public String tabKindType;
            /**
             * Starts false, so a new tag is unselected.
             */
            private boolean tagSeleted;
            /**
             * Initialised to true, so a new tag starts enabled unless setTagEnable(false) is
             * called.
             */
            private boolean tagEnable = true;

            public boolean isTagSeleted() {
                return tagSeleted;
            }

            public void setTagSeleted(boolean tagSeleted) {
                this.tagSeleted = tagSeleted;
            }

            public boolean isTagEnable() {
                return tagEnable;
            }

            public void setTagEnable(boolean tagEnable) {
                this.tagEnable = tagEnable;
            }
        }
    }
}
