package com.dortefen.newcar.home.enum_;

/**
 * The four filter tabs of the series list; value is the itemtype the server gives each group.
 */
public enum NewCarFilterEnum {
    FILTER_PRICE("price"),
    FILTER_LEVEL("level"),
    FILTER_BRAND("brand"),
    FILTER_MORE("more");

    private final String value;

    NewCarFilterEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
