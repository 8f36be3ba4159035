/*
 * Provides storage for the share library. Only the share-info string is persisted, under the
 * "share_data" key in public preferences. Every other save does nothing, and every other getter
 * returns a fixed default of 0, null or false.
 */
package com.dortefen.newcar.share;

import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.share.api.IShareStorage;

/**
 * Describe: 新车分享Storage
 */
public class NewCarShareStorage implements IShareStorage {
    @Override
    public long getMiniProWhiteFileVersion() {
        return 0;
    }

    @Override
    public void saveMiniProWhiteFileVersion(long l) {

    }

    @Override
    public String getMiniProWhiteData() {
        return null;
    }

    @Override
    public boolean saveMiniProWhiteData(String s) {
        // Returns false to report that nothing was saved.
        return false;
    }

    @Override
    public String getSharePlatform() {
        // Returns null, so the chosen platform and the share callback are not kept between calls.
        return null;
    }

    @Override
    public void saveSharePlatform(String platform) {

    }

    @Override
    public String getShareCallBack() {
        return null;
    }

    @Override
    public void saveShareCallBack(String callBack) {

    }

    @Override
    public boolean getFlipchatEnabled() {
        return false;
    }

    @Override
    public void saveFlipchatEnabled(boolean flipchatEnabled) {

    }

    @Override
    public void saveWeixinCode(String code) {

    }

    @Override
    public void saveIsRevWeixin(boolean isRev) {

    }

    @Override
    public void saveShareInfos(String shareInfo) {
        PublicPreferencesUtils.saveString("share_data", shareInfo);
    }

    @Override
    public String getShareInfos() {
        // Returns an empty string, not null, when nothing has been saved yet.
        return PublicPreferencesUtils.getString("share_data", "");
    }
}
