package com.dortefen.commoncode.network.rx;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The server's answer as a parser sees it; the parser sets result.
 */
public class RxResponse<T> {
    public int code;
    public long contentLength = -1;
    public InputStream in;
    public Map<String, List<String>> headers;
    public T result;
}
