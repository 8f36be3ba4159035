/*
 * Holds a tab strip's tabs as a list, starting empty, of Tab entries with an id, type, name,
 * showNew value and icon string; both classes are Serializable.
 */
package com.dortefen.newcar.base.widget.slidetab;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tabs of a tab strip.
 */
public class NewCarTagTabBean implements BaseType, Serializable {

    public ArrayList<Tab> tabs = new ArrayList<>();

    public static class Tab implements Serializable {
        public int tid;
        public String type;
        public String name;
        public int showNew;
        public String icon;
    }
}
