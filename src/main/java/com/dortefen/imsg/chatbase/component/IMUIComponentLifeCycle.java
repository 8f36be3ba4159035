package com.dortefen.imsg.chatbase.component;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 各个子视图模块生命周期定义
 */
public interface IMUIComponentLifeCycle {

    /**
     * 初始化参数
     * 处理数据与业务流程逻辑
     */
    void onProcess();

    /**
     * Activity onStart方法处理
     * 一般如果有对数据或者View进行注册动作的话，在这里注册
     */
    void onStart();

    /**
     * Activity onReStart方法处理
     * 一般再次回到APP时使用
     */
    void onRestart();

    /**
     * Activity onResume方法处理
     * 一般如果有定时任务的话，在这里开始
     */
    void onResume();

    /**
     * app配置发生转变时
     * @param newConfig
     */
    void notifyConfigurationChanged(Configuration newConfig);

    /**
     * Activity onPause方法处理
     * 一般如果有对数据或者View进行注册动作的话，在这里注销
     */
    void onPause();

    /**
     * Activity onStop方法处理
     * 一般如果有定时任务的话，在这里停止
     */
    void onStop();

    /**
     * Activity onDestroy 释放工作处理
     */
    void onDestroy();

    /**
     * Activity onActivityResult 取消相应请求处理
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Activity 对所有使用的数据进行必要的存储
     * @param outState
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * action on back pressed
     * just like Activity
     *
     * @return need calls super.onBackPressed(); or not ;
     */
    boolean onBackPress();

}
