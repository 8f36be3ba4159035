/*
 * Contract for the H5 speed-up service, configured through init with an IWebSpeedConfig.
 */
package com.dortefen.platformservice.townimpl.webspeed;

import android.app.Activity;
import android.app.Application;

/**
 * @Description: h5加速模块:接口
 */
public interface IWebSpeedService {
    /**
     * 服务初始化
     */
    void init(IWebSpeedConfig config);

    void calculateConditionsDistribution(Activity activity);

    void initWebAndAddExecuteDelayTaskReceiver(Activity mContext, Runnable execute);

    /**
     * Returns a boxed Boolean, so unboxing it into a boolean throws NullPointerException if an
     * implementation returns null.
     */
    Boolean isCanExecuteDelayTask();

    void preLoadWebUrl(Application application);

    void saveConditionsAbTest(String url);

    void saveDownHtmlConditionsAbTest(String url, String savePath);
}
