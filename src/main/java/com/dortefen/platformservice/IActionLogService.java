package com.dortefen.platformservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Action-log writers. The four-string writeActionLog overload takes a log code with no context or
 * page name. writeImmediateLogWithMap writes at once, and its kvps must come in key/value pairs.
 */
public interface IActionLogService extends IService {

    /**
     * action log
     *
     * @param context
     * @param pageName
     * @param actionType 日志位置，即在按钮点击，列表点击等区分，最好不带*
     * @param cate       类别
     * @param kvps       更具体的说明
     */
    void writeActionLog(Context context, String pageName, String actionType, String cate, String... kvps);

    /**
     * action log
     *
     * @param context
     * @param pageName
     * @param actionType logCode
     * @param cate       类别
     * @param params     kev-value 参数对
     * @param kvpsMap    key-value MAP
     */
    void writeActionLogWithMap(Context context, String pageName, String actionType, String cate, HashMap<String, Object> kvpsMap, String... params);

    /**
     * 立即写日志文件接口
     *
     * @param pageName    页面名称
     * @param actionType  日志动作类型
     * @param cate        业务分类
     * @param params      参数Map
     * @param kvps        key-value 参数对，注意：一点要成对
     */
    void writeImmediateLogWithMap(String pageName, String actionType, String cate, Map<String, String> params, String... kvps);

    /**
     * action log
     *
     * @param actionLogCode 日志码
     * @param kvps          可变参数，一般作为自定义参数，比如列表位置，ID等
     */
    void writeActionLog(String actionLogCode, String suffix, String dialog,String... kvps);

}
