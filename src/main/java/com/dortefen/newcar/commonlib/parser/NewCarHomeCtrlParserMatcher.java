/*
 * Maps a home-page data key to the parser that turns that key's JSON block into a bean. The keys
 * are string constants, and HomePageItemKeys, a source-retained StringDef, lets lint restrict
 * callers of match to them. match builds a new parser on every call. Keys with no case give null,
 * so callers must handle a null parser.
 */
package com.dortefen.newcar.commonlib.parser;

import androidx.annotation.StringDef;

import com.dortefen.newcar.base.parser.NewCarBaseParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 首页数据对应bean解析的匹配类
 */
public class NewCarHomeCtrlParserMatcher {

    /**
     * SELECT_CAR and SELECTCAR hold the same value, so a key passed through either name reaches
     * the select-car parser branch.
     */
    public static final String SELECT_CAR = "selectCar";
    @HomePageItemKeys
    public static final String SEARCH_PLACEHOLDER = "searchPlaceHolder";
    public static final String SEARCH = "search";
    public static final String BROWSING_HISTORY = "history";
    public static final String RECINFO = "recInfo";
    public static final String PRICEARR = "priceArr";
    public static final String LEVELARR = "levelArr";
    public static final String FOCUSARR = "focusArr";
    public static final String FOCUSARR_NEW = "focusArrNew";
    public static final String TAGARR = "tagArr";
    public static final String BUSINESS_AD = "businessAd";

    public static final String TOPLINEARR = "topLineArr";
    public static final String SELECTCAR = "selectCar";
    public static final String UNDERTOPAD = "underTopAd";
    public static final String RECOMMEND_HISTORY = "recommendhistory";
    public static final String HOTBRANDARR = "hotBrandArr";
    public static final String HOTBRANDARR_NEW = "hotBrandArrNew";
    public static final String ICONARR = "iconArr";
    public static final String ICONARR_NEW = "iconArrNew";

    /**
     * 首页数据项的键
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SELECT_CAR, SEARCH_PLACEHOLDER, BROWSING_HISTORY, RECINFO, PRICEARR, FOCUSARR_NEW, LEVELARR, HOTBRANDARR, TAGARR,
            TOPLINEARR, SELECTCAR, UNDERTOPAD, RECOMMEND_HISTORY, SEARCH, HOTBRANDARR_NEW, BUSINESS_AD, ICONARR, ICONARR_NEW})
    public @interface HomePageItemKeys {

    }

    /**
     * 根据键获得类解析
     */
    public static NewCarBaseParser match(@HomePageItemKeys String key) {
        // Stays null for searchPlaceHolder, search, recInfo, focusArr, tagArr and any string
        // outside the constants.
        NewCarBaseParser parser = null;
        // A switch on a String compares keys with equals, and a null key throws
        // NullPointerException here.
        switch (key)  {

            case TOPLINEARR:
                parser =  new NewCarHomeCtrlTopLineParser();
                break;

            // Price and level ranges share one parser, as do the old and new hot-brand keys and
            // the old and new icon keys below.
            case PRICEARR:
            case LEVELARR:
                parser = new NewCarPriceRangeParser();
                break;

            case FOCUSARR_NEW:
                parser = new NewCarHomeCtrlFocusParser();
                break;

            case HOTBRANDARR:
            case HOTBRANDARR_NEW:
                parser = new NewCarHomeCtrlHotBrandParser();
                break;

            case SELECTCAR:
                parser = new NewCarHomeSelectCarParser();
                break;

            case UNDERTOPAD:
                parser = new NewCarHomeCtrlADParser();
                break;

            case BROWSING_HISTORY:
                parser = new NewCarHomeBrowsingHistoryParser();
                break;

            case RECOMMEND_HISTORY:
                parser = new NewCarHomeRecommendParser();
                break;

            case BUSINESS_AD:
                parser = new NewCarHomeBusinessADParser();
                break;
            case ICONARR:
            case ICONARR_NEW:
                parser = new NewCarHomeCtrlIconParser();
                break;
        }

        return parser;
    }
}
