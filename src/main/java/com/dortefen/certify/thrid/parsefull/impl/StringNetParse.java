/*
 * Returns the body text unchanged, as ParseFull does when given no parser.
 */
package com.dortefen.certify.thrid.parsefull.impl;

import com.dortefen.certify.thrid.parsefull.ParseFull;

public class StringNetParse implements ParseFull.NetParse {
    @Override
    public Object parse(String body) {
        return body;
    }
}
