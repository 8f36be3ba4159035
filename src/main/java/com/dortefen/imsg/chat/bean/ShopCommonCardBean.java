/*
 * Shop card chat message tagged "shop_common_card", whose content is a list of elements that can
 * nest through childs, forming a tree.
 */
package com.dortefen.imsg.chat.bean;

import java.util.List;

public class ShopCommonCardBean extends ChatBaseMessage {

    public List<ShopCommonCardElement> element;

    public ShopCommonCardBean() {
        super("shop_common_card");
    }

    public static class ShopCommonCardElement {
        public String type;
        public String text;
        public String action;
        public String actionData;
        public String actionPostData;
        public String qaLog;
        public List<ShopCommonCardElement> childs;

        @Override
        public String toString() {
            // Prints childs through List.toString, which calls this method on each child in turn,
            // so the whole subtree appears in the output.
            return "ShopCommonCardElement{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", action='" + action + '\'' +
                    ", actionData='" + actionData + '\'' +
                    ", actionPostData='" + actionPostData + '\'' +
                    ", qaLog='" + qaLog + '\'' +
                    ", childs=" + childs +
                    '}';
        }
    }
}
