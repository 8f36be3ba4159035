package com.dortefen.platformservice.bean;

/**
 * @Description: 个性化推荐开关事件
 */
public class PrivacyRecommendEvent {
}
