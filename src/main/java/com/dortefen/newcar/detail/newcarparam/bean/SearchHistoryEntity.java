/*
 * Holds a list of search-history tag strings, stored and returned by reference and null until set.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import java.util.List;

public class SearchHistoryEntity {
    public List<String> historyTag;

    public List<String> getHistoryTag() {
        return historyTag;
    }

    public void setHistoryTag(List<String> historyTag) {
        this.historyTag = historyTag;
    }
}
