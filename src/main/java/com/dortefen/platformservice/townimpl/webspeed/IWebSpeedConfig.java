package com.dortefen.platformservice.townimpl.webspeed;

import java.util.List;

/**
 * @Description: h5加速模块:配置
 */
public interface IWebSpeedConfig {
    /**
     * 启用提前读取h5 html配置接口
     */
    Boolean isEnableAPI();

    /**
     * 服务端提前下发h5 html地址白名单
     */
    List<String> downHtmlWhiteList();
}
