package com.dortefen.share.api;

/**
 * Where the share component keeps its data; the share list travels to ShareMainActivity through
 * saveShareInfos / getShareInfos.
 */
public interface IShareStorage {
    long getMiniProWhiteFileVersion();

    void saveMiniProWhiteFileVersion(long version);

    String getMiniProWhiteData();

    boolean saveMiniProWhiteData(String data);

    String getSharePlatform();

    void saveSharePlatform(String platform);

    String getShareCallBack();

    void saveShareCallBack(String callBack);

    boolean getFlipchatEnabled();

    void saveFlipchatEnabled(boolean flipchatEnabled);

    void saveWeixinCode(String code);

    void saveIsRevWeixin(boolean isRev);

    void saveShareInfos(String shareInfo);

    String getShareInfos();
}
