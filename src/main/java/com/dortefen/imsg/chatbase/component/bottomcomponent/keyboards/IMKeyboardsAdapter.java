package com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards;

import android.widget.BaseAdapter;

/**
 * 业务线自定义的键盘上方快捷操作栏；通过 getKeyboardFun 调用会话页功能
 */
public abstract class IMKeyboardsAdapter extends BaseAdapter {
    private OnIMKeyboardFun mKeyboardFun;

    public void setIMKeyboardFun(OnIMKeyboardFun keyboardFun) {
        mKeyboardFun = keyboardFun;
    }

    public OnIMKeyboardFun getKeyboardFun() {
        return mKeyboardFun;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
