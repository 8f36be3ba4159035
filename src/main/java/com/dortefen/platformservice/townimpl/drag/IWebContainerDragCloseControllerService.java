package com.dortefen.platformservice.townimpl.drag;

import android.app.Activity;

/**
 * @Description: H5面浮层页面侧滑手势是否响应
 */
public interface IWebContainerDragCloseControllerService {

    /**
     * 判断@activity@是否忽略h5容器侧滑返回手势
     *
     * @param activity 容器页面
     * @return 是否忽略
     */
    boolean ignoreDragCloseHappenTo(Activity activity);
}
