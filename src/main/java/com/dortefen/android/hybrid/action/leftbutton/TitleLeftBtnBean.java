package com.dortefen.android.hybrid.action.leftbutton;

import com.dortefen.android.web.parse.ActionBean;

/**
 * <p> 描述： 标题栏左按钮
 * <pre>   {
            "action": "set_left_btn",
            "back": {
                "status": "hide|show",                //后退按钮的显示隐藏
                "deviceback": "enable|disable",       //手机返回键开启还是禁用
                "callback": "backCallBackMethod"      //调用方回调函数名称
            },
            "close": {
                "status": "hide|show",                   //关闭按钮的显示隐藏
                "txt": "关闭",                           //关闭按钮显示的文案
                "callback": "closeBtnClickCallback"      //调用方回调函数名称
            }
   }
 *      </pre>
 * </p>
 */
public class TitleLeftBtnBean extends ActionBean {
    /**
     * Both parts are always created, so callers never need to null-check back or close.
     */
    public Back back = new Back();
    public Close close = new Close();

    public TitleLeftBtnBean() {
        super("set_left_btn");
    }

    /**
     * Restores the defaults of a fresh bean: back shown with the device back key enabled, close
     * hidden with text 关闭, and no callbacks.
     */
    public void reset() {
        back.visible = true;
        back.deviceBackEnable = true;
        back.callback = null;

        close.visible = false;
        close.txt = "关闭";
        close.callback = null;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
    public static class Back{
        public boolean visible = true;
        public boolean deviceBackEnable = true; // deviceback=disable,按手机返回键为禁用
        public String callback = null;      // 带上一个参数 back 或 deviceBack
    }
    public static class Close {
        public boolean visible = false;
        public String txt = "关闭";
        public String callback = null; // 无参数
    }
}
