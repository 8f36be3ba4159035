/*
 * Collects the string constants used by the car series detail page: page type values, event action
 * types and parameter keys. PAGE_TYPE and PAGE_TYPE_DETAIL name the page. The action types between
 * the begin and end markers name user events. KEY_LINEID, KEY_INFOID and KEY_PROTOCOL are the
 * field names for series id, listing id and protocol.
 */
package com.dortefen.newcar.seriesdetail

/**
 * The action-type values are kebab-case: a feature name plus -click for taps or -show for
 * exposures. For example, the operations area uses operate-show when shown and operate-click when
 * tapped. ACTION_TYPE_RETAIN_CLICK records staying on the page yet still ends in -click.
 * KEY_INFOID's value is spelled infoid, all lowercase.
 */
object NewCarSeriesConstant {
    /**
     * pagetype 统一传值
     */
    const val PAGE_TYPE = "newcar-line-index"

    /**
     * 车系详情页pagetype
     */
    const val PAGE_TYPE_DETAIL = "detail"

    /**
     * 参数标识
     */
    const val PKS = "pks"
    /*************begin actionTypes***************/
    /**
     * 	咨询按钮点击
     */
    const val ACTION_TYPE_CONSULTING_CLICK = "consulting-click"

    /**
     * 	降价通知点击
     */
    const val ACTION_TYPE_LOWPRICE_CLICK = "lowprice-click"

    /**
     * 	计算器点击
     */
    const val ACTION_TYPE_CALCULATE_CLICK = "calculate-click"

    /**
     * 	推荐车系点击
     */
    const val ACTION_TYPE_RECOMMEND_CLICK = "recommend-click"

    /**
     * 	车源点击
     */

    const val ACTION_TYPE_CARS_CLICK = "cars-click"

    /**
     * 	商家列表点击
     */
    const val ACTION_TYPE_DEALERS_CLICK = "dealers-click"

    /**
     * 	导航按钮点击
     */
    const val ACTION_TYPE_GOHOME_CLICK = "gohome-click"

    /**
     * 电话咨询按钮点击
     */
    const val ACTION_TYPE_CALL_CLICK = "call-click"

    /**
     * ACTION_TYPE_USEDCARS_CLICK 二手车源点击
     */
    const val ACTION_TYPE_USEDCARS_CLICK = "usedcars-click"
    /**
     * ershouche点击
     */
    const val ACTION_TYPE_ERSHOUCHE_CLICK = "ershouche-click"
    /**
     * 	车系listtag点击
     */
    const val ACTION_TYPE_LISTTAG_CLICK = "listtag-click"
    /**
     * 看图点击
     */
    const val ACTION_TYPE_PICTURE_CLICK = "picture-click"
    /**
     * pk点击
     */
    const val ACTION_TYPE_PK_CLICK = "pk-click"
    /**
     * 停留
     */
    const val ACTION_TYPE_RETAIN_CLICK = "retain-click"
    /**
     * 价格点击
     */
    const val ACTION_TYPE_PRICE_CLICK = "price-click"
    /**
     * 顶层tab点击
     */
    const val ACTION_TYPE_FLOOR_CLICK = "floor-click"
    /**
     * 配置点击
     */
    const val ACTION_TYPE_CONFIGURATION_CLICK = "configuration-click"
    /**
     * 人工导购点击
     */
    const val ACTION_TYPE_MANUAL_CLICK = "manual-click"
    /**
     * 车系详情分享按钮点击
     */
    const val ACTION_TYPE_SHARE_CLICK = "share-click"
    /**
     * 车源曝光
     */
    const val ACTION_TYPE_CARS_SHOW = "cars-show"
    /**
     *运营区曝光
     */
    const val ACTION_TYPE_OPERATE_SHOW = "operate-show"
    /**
     *运营点击
     */
    const val ACTION_TYPE_OPERATE_CLICK = "operate-click"
    /**
     * 	对比点击
     */
    const val ACTION_TYPE_CONTRAST_CLICK = "contrast-click"
    /**
     * 	车型点击
     */
    const val ACTION_TYPE_MODELS_CLICK = "models-click"
    /*************************end actionTypes*************************/
    /**
     * line_id 车系 id
     */
    const val KEY_LINEID = "line_id"

    /**
     * infoId 车源 id
     */
    const val KEY_INFOID = "infoid"

    /**
     * protocol
     */
    const val KEY_PROTOCOL = "protocol"
}
