/*
 * Carries the parsed data_range_input arguments: dialog title, whether decimals may be typed,
 * whether tapping outside closes it, the two range ends and the validation rules.
 */
package com.dortefen.android.hybrid.action.datarangeinput;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class DataRangeInputBean extends ActionBean {

    public String callback;
    public String title;
    public boolean isDotExist;
    /**
     * Defaults to true, the same default the parser uses when space_tap_dismiss is missing.
     */
    public boolean spaceTapDismiss = true;
    /**
     * Either end is null when its JSON object is missing.
     */
    public RangeInput min;
    public RangeInput max;
    /**
     * Null when the JSON has no validator array; otherwise one entry per object item.
     */
    public List<RangeValidator> validator;

    public DataRangeInputBean() {
        super(DataRangeInputParser.actionName);
    }

    /**
     * One end of the range.
     */
    public static class RangeInput {
        public String title;
        public String hint;
        public String unit;
        public String value;
        public String regex;
        /**
         * Kept as the text given in the JSON, not parsed as a number.
         */
        public String maxLength;
    }

    @Override
    protected WebActionErr check() {
        return judgeValueLegal("callback", callback);
    }

    @Override
    public String help() {
        return "{\"action\":\"data_range_input\",\"callback\":\"\",\"title\":\"\",\"isDotExist\":false,"
                + "\"space_tap_dismiss\":true,\"min\":{\"title\":\"\",\"hint\":\"\",\"unit\":\"\",\"value\":\"\",\"regex\":\"\"},"
                + "\"max\":{...},\"validator\":[{\"type\":\"isMaxLessThanMin\",\"message\":\"\"}]}";
    }
}
