package com.dortefen.commoncode.network.rx;

import java.util.Map;

/**
 * Gives the headers every request to the url carries.
 */
public interface ICommonHeader {
    Map<String, String> get(String url);
}
