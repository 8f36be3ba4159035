/*
 * Base for a UI component that builds its own view, binds a bean of type Bean to it and releases
 * it in destroy, keeping the Context it was created with. It also writes action logs through
 * NewCarActionLogUtils, always appending the component's abId after any caller-supplied parameters
 * and passing NewCarConfigStrategy.mCateId along.
 */
package com.dortefen.newcar.commonlib.ctrl.base;

import android.content.Context;
import android.view.View;

import com.dortefen.newcar.base.service.NewCarConfigStrategy;
import com.dortefen.newcar.base.utils.NewCarActionLogUtils;

import java.util.Arrays;
import java.util.HashMap;

public abstract class NewCarBaseCtrl<Bean> {

    private Context mContext;
    /**
     * Appended as the last log parameter; the log methods read the field directly, so an unset
     * abId is appended as null, unlike getAbId, which returns an empty string.
     */
    private String abId;

    public String getAbId() {
        return abId==null?"":abId;
    }

    public void setAbId(String abId) {
        this.abId = abId;
    }

    public NewCarBaseCtrl(Context context) {
        mContext = context;
    }

    /**
     * 埋点，不带map参数，参数末尾附加abid
     */
    public void writeActionLogWithAbId(Context context, String pageType, String actionType,
                                                  String... extensionParams) {
        writeActionLogWithAbIdWithMap(context, pageType, actionType, null, extensionParams);
    }

    /**
     * 埋点，带map参数，参数末尾附加abid
     */
    protected void writeActionLogWithAbIdWithMap(Context context, String pageType, String actionType,
                                                 HashMap<String, Object> map,
                                                 String... extensionParams) {
        // Varargs give an empty array when no extras are passed, so null arrives only when a
        // caller passes null explicitly; either way the final array ends with abId.
        if (extensionParams == null) {
            String[] finalParamsArray = new String[1];
            finalParamsArray[0] = abId;
            NewCarActionLogUtils.writeActionLog(context, pageType, actionType, NewCarConfigStrategy.mCateId, map, finalParamsArray);
        } else {
            // copyOf pads with one null slot that abId then fills: extras {"a","b"} become
            // {"a","b",abId}.
            String[] finalParamsArray = Arrays.copyOf(extensionParams, extensionParams.length + 1, String[].class);
            finalParamsArray[finalParamsArray.length - 1] = abId;
            NewCarActionLogUtils.writeActionLog(context, pageType, actionType, NewCarConfigStrategy.mCateId, map, finalParamsArray);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * 获取当前view的类型
     */
    public abstract String getType();

    /**
     * 刷新数据，将bean和当前view绑定
     */
    public abstract void bindData(Bean bean);

    /**
     * 创建view
     */
    public abstract View createView();

    /**
     * UI组件销毁
     */
    public abstract void destroy();
}
