/*
 * Carries a home page color style string in a public field set once by the constructor.
 */
package com.dortefen.platformservice.bean;

/**
 * @Description: 首页色彩设置事件
 */
public class HomeGraySwitchEvent {
    public String homePageColorStyle;

    public HomeGraySwitchEvent(String style) {
        homePageColorStyle = style;
    }
}
