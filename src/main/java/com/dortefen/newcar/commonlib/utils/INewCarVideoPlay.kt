/*
 * Contract a list ViewHolder implements so NewCarVideoPlayManager can measure, start and stop its
 * video.
 */
package com.dortefen.newcar.commonlib.utils

import android.view.View

/**
 * description：INewCarVideoPlay
 * 视频自动播放,ViewHolder需要实现该接口
 */

interface INewCarVideoPlay {

    fun getAutoplayView(): View?

    //设置成选中状态时的操作
    fun setActive()

    //设置未选中时的操作，一般可以是停止播放，释放资源
    fun deactivate()

}
