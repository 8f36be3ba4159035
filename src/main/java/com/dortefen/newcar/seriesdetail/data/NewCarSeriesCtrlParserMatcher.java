/*
 * Maps a block key string from the car series page data to a new parser object for that block. The
 * key constants also serve as the allowed values of the HomePageItemKeys annotation, which
 * constrains what callers pass to match2. Callers look up one parser per key and get null for keys
 * that have no parser.
 */
package com.dortefen.newcar.seriesdetail.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.dortefen.newcar.base.parser.NewCarBaseParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDiscountParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesGuideAreaParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesImgAdParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesLineAreaParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesProductDetailParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesProductParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesRecommendParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesSlideImgParser;
import com.dortefen.newcar.seriesdetail.data.parse.SeriesTextAdParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 车系页Ctrl解析匹配器
 */
public class NewCarSeriesCtrlParserMatcher {
    /**
     * Keys for the series page blocks. Only some of them have a parser in match2; bottom, footer,
     * jump_home, tab and praise make it return null.
     */
    public static final String IMG = "img_area";
    public static final String TEXT_AD = "text_ad";
    public static final String LINE_AREA_NEW = "line_area_new";
    public static final String IMG_AD = "img_ad";
    public static final String GUIDE_PLACE = "guide_place";
    public static final String BOTTOM = "bottom_area";
    public static final String BOTTOM_FOOTER = "bottom_footer";

    public static final String Channel = "jump_home";//跳转到车首页
    public static final String TAB = "tab";
    public static final String PRAISE = "praise";

    //============ 车系目前所有的标识符开始  ============//
    public static final String RECOMMEND = "recommend";//推荐车款
    public static final String DISCOUNT = "firm_discount";//厂商指导价、优惠
    public static final String TYPE_PRODUCT = "product";//在售车款（车款分组）
    //============ 车系目前所有的标识符结束  ============//


    //============ 车款详情所有的标识符开始  ============//
    /**
     * 车款详情-车款tab（报价、参数...）
     */
    public static final String TYPE_PRODUCT_TAB = "product_tab";
    /**
     * 车款详情-车款描述
     */
    public static final String TYPE_PRODUCT_DETAIL = "product_tab_datail";
    /**
     * 车款详情-在售车款
     */
    public static final String TYPE_PRODUCT_PRICE = "product_datail_price";
    /**
     * 车款详情-同款车源
     */
    public static final String TYPE_PRODUCT_DEALER = "product_datail_dealer";
    //============ 车款详情所有的标识符结束  ============//

    @StringDef({IMG, TEXT_AD, LINE_AREA_NEW, IMG_AD, GUIDE_PLACE, BOTTOM, BOTTOM_FOOTER, Channel,
            TAB, RECOMMEND, PRAISE, DISCOUNT, TYPE_PRODUCT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomePageItemKeys {
    }

    /**
     * Returns a new parser instance on every call, so calls share no parser state. Matching is
     * exact and case-sensitive. Any key not listed, including the car model detail keys other than
     * product_tab, yields null, so callers must check the result.
     */
    @Nullable
    public static NewCarBaseParser match2(@HomePageItemKeys @NonNull String key) {
        // Calling equals on the constant rather than on key means a null key falls through every
        // branch to null instead of throwing.
        if (IMG.equals(key)) {
            return new SeriesSlideImgParser();
        } else if (TEXT_AD.equals(key)) {
            return new SeriesTextAdParser();
        } else if (LINE_AREA_NEW.equals(key)) {
            return new SeriesLineAreaParser();
        } else if (IMG_AD.equals(key)) {
            return new SeriesImgAdParser();
        } else if (GUIDE_PLACE.equals(key)) {
            return new SeriesGuideAreaParser();
        } else if (TYPE_PRODUCT.equals(key)) {
            return new SeriesProductParser();
        }else if (TYPE_PRODUCT_TAB.equals(key)) {
            return new SeriesProductDetailParser();
        } else if (RECOMMEND.equals(key)) {
            return new SeriesRecommendParser();
        } else if (DISCOUNT.equals(key)) {
            return new SeriesDiscountParser();
        }

        return null;

    }
}
