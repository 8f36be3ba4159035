/*
 * Each registered parser receives the same unmodified string. A parser registered twice runs
 * twice, and there is no way to remove one.
 */
package com.dortefen.imsg.chatbase.params;

import java.util.ArrayList;
import java.util.List;

/**
 * 依注册顺序把入参交给每个解析器；null 解析器被忽略
 */
public class IMDataParamsParser {
    private final List<OnIMDataParamsParser> mParsers = new ArrayList<>();

    public void register(OnIMDataParamsParser parser) {
        if (parser != null) {
            mParsers.add(parser);
        }
    }

    public void parseData(String params) {
        for (OnIMDataParamsParser parser : mParsers) {
            // An exception thrown by one parser stops the parsers after it from running.
            parser.onParse(params);
        }
    }
}
