package com.dortefen.certify.thrid.parsefull.impl;

import com.dortefen.certify.thrid.parsefull.ParseFull;

/**
 * A result handler that ignores the result; override onParseFinishMain.
 */
public class SimpleResultHandler implements ParseFull.ResultHandler {
    @Override
    public void onParseFinishMain(ParseFull parseFull, ParseFull.ParseResult result) {
    }
}
