/*
 * Gathers the module's string constants: server endpoint URLs grouped into nested classes by API
 * generation, ask-price form keys, a javascript: call for web pages, and page-type labels for
 * action logs. Each endpoint is one base address plus a path. All values are compile-time
 * constants, so the compiler inlines them into callers, and callers must be rebuilt for a change
 * to take effect. Several groups repeat the same path under different names, and each copy has to
 * be edited on its own.
 */
package com.dortefen.newcar.commonlib;

import com.dortefen.newcar.base.BaseConfig;

/**
 * Extending BaseConfig makes the static constants declared there reachable through this class as
 * well.
 */
public class Config extends BaseConfig {

    public static final String KEY_ASKPRICE_NAME = "name";
    public static final String KEY_ASKPRICE_PHONE = "phone";

    public static class Url {
        /**
         * Every endpoint below is BASE_URL followed by a path ending in a slash, so changing
         * BASE_URL moves all of them together.
         */
        public static final String BASE_URL = "https://inapp.newcar.example/api58/";

        /**
         * V holds unsuffixed paths, and its LINE_DEALER and LINE_INFO resolve to the same strings
         * as DEALER_INFO and LINE_INFO in V3.
         */
        public static class V {
            public static final String LINE_DEALER = BASE_URL + "linedealer/";
            public static final String LINE_INFO = BASE_URL + "lineinfo/";
            public static final String LINE_RECOMMEND = BASE_URL + "linerecommend/";
            public static final String PRODUCT_COUNT = BASE_URL + "count/";
            public static final String PRODUCT_INFO = BASE_URL + "productinfo/";
            public static final String PRODUCT_PRICE = BASE_URL + "productprice/";
            public static final String SERIES_RETENTION = BASE_URL + "retention/";
            public static final String WEI_CHAT = BASE_URL + "weichat/";
        }

        /**
         * V3 groups endpoints by screen as its inline comments mark, and of its paths CITY, STORE,
         * ORDER and SELECT_CAR carry a _v3 suffix.
         */
        public static class V3 {
            //主页类
            public static final String HOME_SUGGEST_LIST = BASE_URL + "linesuggest/";  //为你推荐车型列表
            public static final String HOME_FOCUS_LIST = BASE_URL + "carelist/";   //关注的车型列表
            public static final String HOME_INFORMATION = BASE_URL + "news/"; //咨询列表
            public static final String HOME_LINE_TAG = BASE_URL + "linetag/"; //筛选标签切换
            public static final String HOME_ABOUT = BASE_URL + "about_v1/"; //关于
            public static final String TAG_LIST = BASE_URL + "taglist/"; //车型tag列表
            public static final String SERIES_LINE_SEED = BASE_URL + "lineseed/"; //车型种子接口
            //产品线切换
            public static final String CITY = BASE_URL + "city_v3/"; // 切换城市
            public static final String STORE_LIST = BASE_URL + "storelist/"; //车型id对应的四s店选择列表
            //车型详情
            public static final String DETAIL = BASE_URL + "mediadetail/";  //图文详情页(图片、视频详情页)
            public static final String PICTURE_INFO = BASE_URL + "picdetail/"; //车型图片列表

            public static final String DEALER_INFO = BASE_URL + "linedealer/";  //车型对应的经销商信息,车型详情页从“查看底价”点进询价
            public static final String STORE = BASE_URL + "store_v3/"; // 查看底价接口，获取同店比价\同店全款优惠\议价金额
            /**
             * This is the same path as V.LINE_INFO, while V1.LINE_INFO points to lineinfo_v1/, so
             * the class a caller references decides which server path it reaches.
             */
            public static final String LINE_INFO = BASE_URL + "lineinfo/"; //车型详情,车型商品接口
            public static final String SERIES_LINE = BASE_URL + "lineflow/"; //产品线车型列表接口
            public static final String SERIES_RECOMMENDCAR = BASE_URL + "recommendcar/"; //车型大卡片数据接口

            //卡片或车型广场
            public static final String MAIN_LIST = BASE_URL + "mainlist/"; // 获取大卡或车型广场主页数据
            public static final String ASK_PRICE = BASE_URL + "askprice/";  //询最低价
            public static final String ASK_PRICE_SUCCESS = BASE_URL + "asksuccess/"; //订阅成功页
            public static final String HAS_STORE = BASE_URL + "hasstore/";  //是否有4S店

            public static final String COMMON_QUESTION = BASE_URL + "procommonissues/"; //常见问题接口


            /**
             * Uses order_v3/, which is distinct from the order/ path that V1 uses for both
             * SUBMIT_ORDER and LINE_ORDER.
             */
            public static final String ORDER = BASE_URL + "order_v3/"; //保存订单(订阅)接口
            public static final String ORDER_BATCH = BASE_URL + "orderbatch/";  //批量询最低价，询同意车型在不同经销商的价格 接口post
            public static final String ORDER_BROWSE_LOG = BASE_URL + "browselog/";//日志收集

            public static final String ASK_WINDOW = BASE_URL + "askwindow/"; //买车咨询弹窗询最低价

            //选车
            public static final String SELECT_CAR = BASE_URL + "selectcar_v3/";// 获取最新推荐系列 接口
            /**
             * Uses selectcar/ without a suffix, while SELECT_CAR above uses selectcar_v3/, so the
             * two reach separate paths.
             */
            public static final String XUAN_XIN_CHE = BASE_URL + "selectcar/";//成功订阅的车型


        }

        /**
         * V2 holds only a tab endpoint at linetab_v2/, and V1 keeps its own LINE_TAB at
         * linetab_v1/, so callers choose the version through the class they name.
         */
        public static class V2 {
            //产品线切换
            public static final String LINE_TAB = BASE_URL + "linetab_v2/"; // 产品线切换 tab
        }

        /**
         * Only some V1 paths carry a _v1 suffix, and MAIN_LIST and TAG_LIST here equal the V3
         * constants of the same name.
         */
        public static class V1 {
            //产品线tab
            public static final String LINE_TAB = BASE_URL + "linetab_v1/"; // 产品线切换 tab
            //产品线列表页
            public static final String URL_GET_LIST = BASE_URL + "linelist/"; // 获取产品线列表
            //产品线切换
            public static final String URL_CHANGE_CITY = BASE_URL + "changecity_v1/"; // 切换城市
            //订阅车价格车到家（列表）
            public static final String LINE_LIST_NEW = BASE_URL + "linelistnew/"; // 获取产品线列表信息

            //主页类
            public static final String MAIN_LIST = BASE_URL + "mainlist/"; // 获取大卡或车型广场主页数据
            public static final String LINE_BUBBLE = BASE_URL + "linebubble/"; //首页气泡


            //共有类
            public static final String POSTER = BASE_URL + "poster_v1/";
            public static final String SHARE_RECORD = BASE_URL + "sharenotice/";
            public static final String LIKE = BASE_URL + "like_v1/";
            @Deprecated
            public static final String VIDEO_LIKE = BASE_URL + "videolike_v1/";

            public static final String COMMENT_ADD = BASE_URL + "commentadd_v1/";
            public static final String TAG_LIST = BASE_URL + "taglist/";
            public static final String LOCAL = BASE_URL + "local_v1/";
            public static final String BOTTOM = BASE_URL + "bottom/";

            //车系详情页顶部tab页
            public static final String LINE_INFO = BASE_URL + "lineinfo_v1/";   //产品线-大车卡片
            public static final String PK_STORE = BASE_URL + "pkstore_v1/"; //4S店列表
            public static final String DEALER_CALL = BASE_URL + "dealercall_v1/";      //经销商电话号码转接
            //文字参数页
            public static final String ACT_PARAM_TABT_TITLES = BASE_URL + "itemtab/";    //参数页tab title
            public static final String PARAMPAGE_DATA = BASE_URL + "lineitem/";    //参数页数据
            public static final String SUMMARIZEMPAGE_DATA = BASE_URL + "summary/";    //车系综述页数据
            public static final String SUMMARIZEMPAGE_MATCH = BASE_URL + "matchitem/";    //车系综述页配装数据

            //询价下单
            public static final String SUBMIT_ORDER = BASE_URL + "order/";               //提交订单
            public static final String SUBMIT_STORE = BASE_URL + "store/";               //提交到店
            public static final String ASKPRICE_VERIFYCODE = BASE_URL + "sendcode/";  //询价发送验证码
            public static final String LINE_ORDER = BASE_URL + "order/";   //产品线比价
            public static final String ORDER_PRODUCT = BASE_URL + "orderproduct/";

        }
    }

    //For Android Interaction (h5)
    public static class HTML_API {
        /**
         * This prefix turns the function call that follows it into a javascript: URL.
         */
        private static final String JS = "javascript:";
        /**
         * Loading this string into a web view runs the page's scrollToComment() with no arguments,
         * so the page must define that function.
         */
        public static final String scrollToComment = JS + "scrollToComment()";
    }


    /**
     * The PageType values are plain label strings, and their exact spelling is the value,
     * including the capital A in newcar-Article.
     */
    public static class ActionLog {
        public static class PageType {
            //页面
            public static final String NEWCAR = "newcar";  //首页
            public static final String NEWCAR_CARNEWS = "newcar-carnews"; //美车头条页面
            public static final String NEWCAR_ARTICLE = "newcar-Article"; //美车文章详情页面
            public static final String NEWCAR_LINE_INDEX = "newcar-line-index"; //美车车系详情页首页
            public static final String NEWCAR_LINE_PIC_LIST = "newcar-pic-list"; //美车车系图片列表页
            public static final String NEWCAR_LINE_PIC_INDEX = "newcar-line-pic-index"; //美车车系图片首页
            //一级页面
            public static final String NEWCAR_STORE = "newcar-collection";
            public static final String NEWCAR_SELECTION = "newcar-selectcar";
            /**
             * The value car_stream does not follow the newcar- prefix that the other page types
             * use.
             */
            public static final String NEWCAR_LINEFLOW = "car_stream";  //车型信息流
            public static final String NEWCAR_INFORMATION = "newcar-information";  //资讯
            public static final String NEWCAR_RESULT_LIST = "newcar-result-list";//询价结果列表
            public static final String NEWCAR_PRICESUCCESS = "newcar-lead-success";//询价提交成功
            public static final String NEWCAR_VIDEO = "newcar-video";
        }
    }
}
