package com.dortefen.platformservice;

import android.content.Context;
import android.content.Intent;

/**
 * processClipBoardForResult returns a marker string when processing succeeds.
 */
public interface IClipBoardService extends IService {
    /**
     * 剪切板信息检索并获取后处理
     *
     * @param context
     */
    void processClipBoard(Context context, Intent mIntent);

    /**
     * 剪切板信息检索并获取后 获取结果标识 返回结果成功，返回指定标识
     *
     * @param context
     */
    String processClipBoardForResult(Context context, Intent mIntent);
}
