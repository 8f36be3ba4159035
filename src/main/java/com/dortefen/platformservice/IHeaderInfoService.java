/*
 * Contract supplying key-value pairs to add to request headers.
 */
package com.dortefen.platformservice;

import java.util.Map;

public interface IHeaderInfoService {

    /**
     * 获取需要添加到header中的信息
     */
    Map<String,String> getHeaders();
}
