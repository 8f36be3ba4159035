/*
 * Exposes one raw Map whose key and value types are not declared here.
 */
package com.dortefen.platformservice.mix.hybridaction;

import java.util.Map;

/**
 * @Description: 路由表跳转的接口服务
 */
public interface IHybridActionMixService {
    Map getMap();
}
