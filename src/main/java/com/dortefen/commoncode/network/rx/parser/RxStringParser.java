package com.dortefen.commoncode.network.rx.parser;

/**
 * The body text itself is the result.
 */
public class RxStringParser extends RxJsonStringParser<String> {
    @Override
    public String parse(String s) {
        return s;
    }
}
