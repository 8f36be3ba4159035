package com.dortefen.android.hybrid.action.datarangeinput;

/**
 * A check of the entered range: type is isAllZero, isMaxLessThanMin or isMaxEqualMin, message is
 * shown when it fails.
 */
public class RangeValidator {
    public String type;
    public String message;
}
