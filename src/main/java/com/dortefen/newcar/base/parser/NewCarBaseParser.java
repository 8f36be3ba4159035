package com.dortefen.newcar.base.parser;

import com.dortefen.android.web.parse.beans.BaseType;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车系业务线所有的parser的基类,用户自定义定义其子类实现parser
 *
 * @see RxJsonStringParser
 */
public abstract class NewCarBaseParser<T extends BaseType> extends RxJsonStringParser<T> {

    /**
     * All three overloads return null unless a subclass overrides the one for the input form it
     * receives.
     */
    @Override
    public T parse(String s) throws NewCarParserException {
        return null;
    }

    public T parse(JSONObject jsonObject) throws NewCarParserException {
        return null;
    }

    public T parse(JSONArray jsonArray) throws NewCarParserException {
        return null;
    }
}
