package com.dortefen.actionlog;

/**
 * Preferences of the action log, kept by the app where every process can read them.
 */
public interface ISPSupportMultiProcess {
    void saveMacAddress(String mac);

    String getMacAddress();

    void saveLogOpeate(String operate);

    String getLogOpeate();

    String getFormatSource();

    void saveFormatSource(String source);

    String getOperateInfo();

    void saveOperateInfo(String info);

    void saveClickId(String clickId);

    String getClickId();

    void saveGtId(String gtId);

    String getGtid();

    void saveActionLogHasLog(boolean hasLog);

    boolean isSingleActionlog();

    void setSingleActionLog(boolean single);

    boolean getActionLogHasLog();

    void setEnableEvent(boolean enable);

    boolean enableEvent();
}
