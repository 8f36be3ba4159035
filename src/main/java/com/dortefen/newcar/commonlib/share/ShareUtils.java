/*
 * Front end for sharing: converts the module's ShareInfoBean into the bean type of the active
 * share backend and forwards it. A single share goes to the platform service, or to the standalone
 * share library when BaseConfig.isIndependent is set. List shares always go to the platform
 * service. The class also registers and removes share result listeners with the platform service
 * and checks which share client apps are installed.
 */
package com.dortefen.newcar.commonlib.share;

import android.content.Context;

import com.dortefen.newcar.base.BaseConfig;
import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformservice.bean.ShareData;
import com.dortefen.platformservice.listener.IShareInfoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */

public class ShareUtils {
    public static void share(Context context, ShareInfoBean shareInfo) {
        // The route depends on a global flag read at call time. Each route needs its own bean
        // type, built by the matching converter.
        if(!BaseConfig.isIndependent) {
            PlatFormServiceRegistry.getIShareInfoService().toShare(context, change2ShareBean(shareInfo));
        }else{
            com.dortefen.share.utils.ShareUtils.share(context,change2ComShareBean(shareInfo));
        }
    }

    /**
     * Field-by-field copy into the share library's flat bean.
     */
    private static com.dortefen.share.api.ShareInfoBean change2ComShareBean(ShareInfoBean shareInfo) {
        com.dortefen.share.api.ShareInfoBean shareBean = new com.dortefen.share.api.ShareInfoBean();
        shareBean.setType(shareInfo.getType());
        shareBean.setAttrs(shareInfo.getAttrs());
        shareBean.setPagetype(shareInfo.getPagetype());
        shareBean.setExtshareto(shareInfo.getExtshareto());
        shareBean.setCallback(shareInfo.getCallback());
        shareBean.setShareto(shareInfo.getShareto());
        shareBean.setDataURL(shareInfo.getDataURL());
        shareBean.setTitle(shareInfo.getTitle());
        shareBean.setUrl(shareInfo.getUrl());
        shareBean.setPlaceholder(shareInfo.getPlaceholder());
        shareBean.setContent(shareInfo.getContent());
        shareBean.setPicUrl(shareInfo.getPicUrl());
        shareBean.setNormalShare(shareInfo.isNormalShare());
        shareBean.setLocalUrl(shareInfo.getLocalUrl());
        shareBean.setWxMiniProId(shareInfo.getWxMiniProId());
        shareBean.setWxMiniProPath(shareInfo.getWxMiniProPath());
        shareBean.setWxMiniProPic(shareInfo.getWxMiniProPic());
        return shareBean;
    }

    /**
     * Converts each entry in order and sends them all in one call. Unlike shareMore, a null list
     * throws NullPointerException in the for-each.
     */
    public static void share(Context context, List<ShareInfoBean> shareInfos) {
        ArrayList<com.dortefen.platformservice.bean.ShareBean> shareBeans = new ArrayList<>();
        for (ShareInfoBean infoBean : shareInfos) {
            com.dortefen.platformservice.bean.ShareBean bean = change2ShareBean(infoBean);
            shareBeans.add(bean);
        }
        PlatFormServiceRegistry.getIShareInfoService().toShare(context, shareBeans);
    }


    /**
     * Splits the fields. Type, attrs, pagetype and extshareto go on the outer ShareBean. The
     * target, texts, URLs and mini-program fields go into a ShareData attached with setData.
     */
    private static com.dortefen.platformservice.bean.ShareBean change2ShareBean(ShareInfoBean shareInfo) {
        com.dortefen.platformservice.bean.ShareBean shareBean = new com.dortefen.platformservice.bean.ShareBean();
        shareBean.setType(shareInfo.getType());
        shareBean.setAttrs(shareInfo.getAttrs());
        shareBean.setPagetype(shareInfo.getPagetype());
        shareBean.setExtshareto(shareInfo.getExtshareto());
        ShareData data = new ShareData();
        data.setCallback(shareInfo.getCallback());
        data.setShareto(shareInfo.getShareto());
        data.setDataURL(shareInfo.getDataURL());
        data.setTitle(shareInfo.getTitle());
        data.setUrl(shareInfo.getUrl());
        data.setPlaceholder(shareInfo.getPlaceholder());
        data.setContent(shareInfo.getContent());
        data.setPicurl(shareInfo.getPicUrl());
        data.setNormalShare(shareInfo.isNormalShare());
        data.setLocalUrl(shareInfo.getLocalUrl());
        data.setWxminiproid(shareInfo.getWxMiniProId());
        data.setWxminipropath(shareInfo.getWxMiniProPath());
        data.setWxminipropic(shareInfo.getWxMiniProPic());

        shareBean.setData(data);

        return shareBean;
    }

    /**
     * 处理shareinfo多个分享
     */
    public static void shareMore(Context context, ArrayList<ShareInfoBean> shareInfoList) {
        ArrayList<com.dortefen.platformservice.bean.ShareBean> shareBeans = new ArrayList<>();
        // A null list is treated as empty, and an empty list is still passed to the share service.
        if (shareInfoList != null) {
            for (int i = 0; i < shareInfoList.size(); i++) {
                ShareInfoBean shareInfo = shareInfoList.get(i);

                com.dortefen.platformservice.bean.ShareBean shareBean = change2ShareBean(shareInfo);
                shareBeans.add(shareBean);
            }
        }

        PlatFormServiceRegistry.getIShareInfoService().toShare(context, shareBeans);
    }

    /**
     * 反注册分享回调
     */
    public static void unRegisterShareReceiver(Context context, IShareInfoListener shareReceiver){
        // Goes through the platform service even when BaseConfig.isIndependent sends single shares
        // to the share library.
        PlatFormServiceRegistry.getIShareInfoService().unRegister(context, shareReceiver);
    }

    /**
     * 注册分享回调
     */
    public static void registerShareReceiver(Context context, IShareInfoListener shareReceiver ){
        PlatFormServiceRegistry.getIShareInfoService().register(context, shareReceiver);
    }

    /**
     * Returns three flags by fixed index: 0 for com.tencent.mm and 1 for com.sina.weibo. Index 2
     * is true if com.tencent.qqlite or com.tencent.mobileqq is installed, with the lite package
     * checked first.
     */
    public static boolean[] isSharePlatformClientsInstalled(Context context) {
        final boolean[] installed = {false, false, false};
        installed[0] = isApplicationAvailable(context, "com.tencent.mm");
        installed[1] = isApplicationAvailable(context, "com.sina.weibo");
        if (!isApplicationAvailable(context, "com.tencent.qqlite")) {
            installed[2] = isApplicationAvailable(context, "com.tencent.mobileqq");
        } else {
            installed[2] = true;
        }
        return installed;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false. The final return covers a null result.
     */
    public static boolean isApplicationAvailable(Context context, String pkg) {
        try {
            if (context.getPackageManager().getPackageInfo(pkg, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            LOGGER.e(e.getMessage());
            return false;
        }
        return false;
    }
}
