package com.dortefen.android.hybrid.action.singleselector;

import org.json.JSONObject;

/**
 * One choice of the single selector; json is the page's own object for it.
 */
public class SingleSelectorItem {
    public String id;
    public String text;
    public String value;
    public JSONObject json;
}
