package com.dortefen.commoncode.network.rx.parser;

/**
 * A parser that reads the body stream itself.
 */
public abstract class RxStreamParser<T> extends RxParser<T> {
}
