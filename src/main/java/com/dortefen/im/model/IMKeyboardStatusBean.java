package com.dortefen.im.model;

import java.util.HashMap;

/**
 * Per root category: whether typing shows suggested phrases, and whether the bottom bar offers the
 * switch for them. Stored as a whole in the preferences under "IMKeyboardStatusBean".
 */
public class IMKeyboardStatusBean {
    public HashMap<String, IMKeyboardStatusItem> keyboardStatusMap;

    public boolean getEnterStatus(String rootCateId) {
        if (keyboardStatusMap == null || rootCateId == null) {
            return false;
        }
        IMKeyboardStatusItem item = keyboardStatusMap.get(rootCateId);
        return item != null && item.iMKeyboardEnterStatus;
    }

    public static class IMKeyboardStatusItem {
        /** Suggestions are shown while typing. */
        public boolean iMKeyboardShowStatus;
        /** The bottom bar has the entry that switches suggestions. */
        public boolean iMKeyboardEnterStatus;
    }
}
