/*
 * Builds a DataRangeInputBean from the action JSON, with a helper that reads each range end and a
 * loop over the validator array. Missing strings become empty, missing booleans take their
 * defaults, and missing objects or arrays leave the field null.
 */
package com.dortefen.android.hybrid.action.datarangeinput;

import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataRangeInputParser extends WebActionParser<DataRangeInputBean> {

    /**
     * Also passed to the bean's constructor, so parser and bean share the data_range_input name.
     */
    public static String actionName = "data_range_input";

    @Override
    public DataRangeInputBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        DataRangeInputBean bean = new DataRangeInputBean();
        bean.callback = json.optString("callback");
        bean.title = json.optString("title");
        // Defaults to false, so decimals stay off unless the page asks for them.
        bean.isDotExist = json.optBoolean("isDotExist");
        // Defaults to true, matching the bean's own field default.
        bean.spaceTapDismiss = json.optBoolean("space_tap_dismiss", true);
        bean.min = parseInput(json.optJSONObject("min"));
        bean.max = parseInput(json.optJSONObject("max"));
        // Without a validator array the bean's list stays null rather than empty.
        JSONArray validators = json.optJSONArray("validator");
        if (validators != null) {
            bean.validator = new ArrayList<>();
            for (int i = 0; i < validators.length(); i++) {
                JSONObject item = validators.optJSONObject(i);
                // Items that are not objects are skipped, so an array holding one object and a
                // number yields one validator.
                if (item != null) {
                    RangeValidator validator = new RangeValidator();
                    validator.type = item.optString("type");
                    validator.message = item.optString("message");
                    bean.validator.add(validator);
                }
            }
        }
        return bean;
    }

    private DataRangeInputBean.RangeInput parseInput(JSONObject json) {
        if (json == null) {
            return null;
        }
        DataRangeInputBean.RangeInput input = new DataRangeInputBean.RangeInput();
        input.title = json.optString("title");
        input.hint = json.optString("hint");
        input.unit = json.optString("unit");
        input.value = json.optString("value");
        input.regex = json.optString("regex");
        // Read as a string: a numeric 8 in the JSON becomes "8".
        input.maxLength = json.optString("maxLength");
        return input;
    }
}
