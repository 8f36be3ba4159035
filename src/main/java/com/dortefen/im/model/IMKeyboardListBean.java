/*
 * Plain reply bean with public fields: a string code and a list of items, each carrying text, id
 * and richText strings.
 */
package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/**
 * Suggested phrases for the text being typed.
 */
public class IMKeyboardListBean implements BaseType {
    public String code;
    public ArrayList<IMKeyboardListItem> data;

    public static class IMKeyboardListItem {
        public String text;
        public String id;
        public String richText;
    }
}
