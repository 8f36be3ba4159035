/*
 * Carries the parameters of the "toggle_title_panel" action from TitlePanelActionParser to
 * TitlePanelActionCtrl; help returns a usage text listing cmd, animation, duration,
 * contain_status_bar and keep_through.
 */
package com.dortefen.android.hybrid.action.toggletitlepanel;

import com.dortefen.android.web.parse.ActionBean;

public class ToggleTitlePanelBean extends ActionBean {

    /**
     * Only the exact value "show" shows the title bar; any other value, including null, hides it.
     */
    private String cmd;
    private String animation;
    /**
     * Kept as text and parsed by the controller, which uses 300 ms when it is missing, not an
     * integer or outside 0 to 2000.
     */
    private String duration;
    /**
     * Defaults to true, so a hide action without contain_status_bar also switches the status bar
     * to immersive mode.
     */
    private boolean containStatusBar = true;
    /**
     * When true, page load starts no longer reset the title bar and status bar to their defaults.
     */
    private boolean keepThrough;

    public ToggleTitlePanelBean() {
        super("toggle_title_panel");
    }

    public String getAnimation() {
        return animation;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDuration() {
        return duration;
    }


    public boolean isContainStatusBar() {
        return containStatusBar;
    }

    public boolean isKeepThrough() {
        return keepThrough;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setContainStatusBar(boolean containStatusBar) {
        this.containStatusBar = containStatusBar;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setKeepThrough(boolean keepThrough) {
        this.keepThrough = keepThrough;
    }

    @Override
    protected ActionBean.WebActionErr check() {
        return null;
    }


    /**
     * hide_title_panel
     * // action 参数结构数据，不包含action名字
     * // actionName='hide_title_panel'
     * {
     * cmd:'show/hide' , // String ,必填，show：展示，hide：展示
     * animation:'' , // String 动画名称，可选值：ease-in ease-out 啥的，看看Native定义几个，怎么定义吧，需要默认值
     * duration:'' , // String 动画执行时间，为0则无动画 ， 可选,默认值 '500' 单位传递，还是默认s？
     * contain_status_bar:true, //是否包含状态栏。默认为true,即状态栏下也是web可操作区域。
     * keep_through:false //在webview中href跳转、reload等是否需要保持当前导航栏状态栏的设置。 整个webview生命周期内有效，默认为false 。
     * <p>
     * }
     */

    @Override
    public String help() {
        return "// action 参数结构数据，不包含action名字\n" +
                "// actionName='hide_title_panel'\n" +
                "{\n" +
                "    cmd:'show/hide' , // String ,必填，show：展示，hide：展示\n" +
                "    animation:'' , // String 动画名称，可选值：ease-in ease-out 啥的，看看Native定义几个，怎么定义吧，需要默认值\n" +
                "    duration:'' , // String 动画执行时间，为0则无动画 ， 可选,默认值 '500' 单位传递，还是默认s？\n" +
                "    contain_status_bar:true, //是否包含状态栏。默认为true,即状态栏下也是web可操作区域。 \n" +
                "    keep_through:false //在webview中href跳转、reload等是否需要保持当前导航栏状态栏的设置。 整个webview生命周期内有效，默认为false 。\n" +
                "     \n" +
                "}\n";
    }
}
