/*
 * Builds the ordered list of items for the chat's bottom "more" panel and holds the type keys,
 * drawable ids and label texts that each item class returns. Both public entry points delegate to
 * createFunctionItems, which reads fields of the context's IMSession and two stored preferences to
 * decide which items to add. For a non-null context, camera, album and location are always added.
 * Audio and video are added only outside group talk, and the resume, collect, wish and link-word
 * items depend on session data and preferences. Each call builds a new list with newly created
 * items.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.model.IMKeyboardStatusBean;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;

import java.util.ArrayList;

public class IMBottomItemHelper {

    public static class ITEMTYPE {

        public static final String TYPE_CAMERA          = "TYPE_CAMERA";
        public static final String TYPE_IMAGE           = "TYPE_IMAGE";
        public static final String TYPE_AUDIO           = "TYPE_AUDIO";
        public static final String TYPE_VIDEO           = "TYPE_VIDEO";
        public static final String TYPE_LOCATION        = "TYPE_LOCATION";
        public static final String TYPE_KEYBOARD        = "TYPE_KEYBOARD";
        public static final String TYPE_RESUME          = "TYPE_RESUME";
        public static final String TYPE_COLLECT         = "TYPE_COLLECT";
        public static final String TYPE_WISH            = "TYPE_WISH";
    }

    public static class ITEMDRAWABLE {

        public static final int   DRAWABLE_CAMERA = com.dortefen.im.R.drawable.gmacs_ic_more_camer;
        public static final int   DRAWABLE_IMAGE = com.dortefen.im.R.drawable.gmacs_ic_more_image;
        public static final int   DRAWABLE_AUDIO = com.dortefen.im.R.drawable.gmacs_ic_audio_normal;
        public static final int   DRAWABLE_VIDEO = com.dortefen.im.R.drawable.gmacs_ic_video_normal;
        public static final int   DRAWABLE_LOCATION = com.dortefen.im.R.drawable.gmacs_ic_location_normal;
        public static final int   DRAWABLE_KEYBOARD = com.dortefen.im.R.drawable.gmacs_ic_more_keyboard;
        public static final int   DRAWABLE_RESUME = com.dortefen.im.R.drawable.gmacs_ic_more_resume;
        public static final int   DRAWABLE_COLLECT = com.dortefen.im.R.drawable.gmacs_ic_collect;
        public static final int   DRAWABLE_WISH = com.dortefen.im.R.drawable.im_ic_more_wish;
    }

    public static class ITEMVALUE{
        public static final String DEFAULT_BTN_TEXT_CAMERA = "拍照";
        public static final String DEFAULT_BTN_TEXT_IMAGE = "相册";
        public static final String DEFAULT_BTN_TEXT_AUDIO = "语音聊天";
        public static final String DEFAULT_BTN_TEXT_VIDEO = "视频聊天";
        public static final String DEFAULT_BTN_TEXT_LOCATION = "位置";
        public static final String DEFAULT_BTN_TEXT_KEYBOARD = "联想输入";
        public static final String DEFAULT_BTN_TEXT_RESUME = "简历";
        public static final String DEFAULT_BTN_TEXT_COLLECT = "我的收藏";
        public static final String DEFAULT_BTN_TEXT_WISH = "意愿单";
    }

    public static final int MAX_ITEM_SIZE = 8;

    /**
     * 获得底部+工具盒的功能item集合
     * @param ctx
     * @return
     */
    public static ArrayList<IMBottomFunctionItem> getTitleMoreData(IMChatContext ctx) {
        return createFunctionItems(ctx);
    }

    /**
     * 重新设置数据集合
     * @param ctx
     * @return
     */
    public static ArrayList<IMBottomFunctionItem> modifyItems(IMChatContext ctx) {
        return createFunctionItems(ctx);
    }

    /**
     * The order of the add calls sets the display order: camera, album, audio, video, location,
     * resume, collect, wish, link word. A null context yields an empty list, and the session from
     * getIMSession is dereferenced without a check, so the context must carry one.
     */
    private static ArrayList<IMBottomFunctionItem> createFunctionItems(IMChatContext ctx) {
        ArrayList<IMBottomFunctionItem> list = new ArrayList<>();

        if (ctx == null) {
            return list;
        }

        //业务获取底部更多项
        String cateId = ctx.getIMSession().mRootCateId;
        int partnerSource = ctx.getIMSession().mPatnerSource;
        String scene = ctx.getIMSession().mScene;
        String role = ctx.getIMSession().mRole;

        // The same KB list is scanned twice below, once for each title.
        ArrayList<IMIndexInfoBean.KB> kbs = ctx.getIMSession().mKBs;

        //固定展示的条目
        //拍照1
        IMBottomTakePhoto takePhotoItem = new IMBottomTakePhoto(ctx);
        list.add(takePhotoItem);

        //相册2
        IMBottomSendMorePic sendMorePicItem = new IMBottomSendMorePic(ctx);
        list.add(sendMorePicItem);

        //群聊不显示音视频聊天
        if(!ctx.getIMSession().isGroupTalk){
            //语音聊天3
            IMBottomAudioChat audioChatItem = new IMBottomAudioChat(ctx);
            list.add(audioChatItem);

            //视频聊天4
            IMBottomVideoChat videoChatItem = new IMBottomVideoChat(ctx);
            list.add(videoChatItem);
        }

        //位置1
        IMBottomSendLocation locItem = new IMBottomSendLocation(ctx);
        list.add(locItem);

        //简历1
        if (2 == partnerSource) {
            if (TradeLineManagerUtils.isJobTradeLine(cateId)) {  //招聘交易线
                if (TextUtils.isEmpty(scene)||!TextUtils.isEmpty(role)) { //合法场景
                    IMBottomSendResume resumeItem = new IMBottomSendResume(ctx);
                    list.add(resumeItem);
                }
            }
        }

        // Every KB whose title equals 我的收藏 adds one item, so two matching entries give two collect
        // items, each with its own action and url.
        if (kbs != null && !kbs.isEmpty()) {
            int size = kbs.size();
            for (int i = 0; i < size; ++i) {
                IMIndexInfoBean.KB kb = kbs.get(i);
                if ("我的收藏".equals(kb.title)) {
                    //我的收藏5
                    IMBottomMyCollect myCollectItem = new IMBottomMyCollect(ctx, kb.action, kb.url);
                    list.add(myCollectItem);
                }
            }
        }

        //最后增加意愿单(如果后台下发知识库直接显示)
        if(kbs != null && !kbs.isEmpty()){
            int size = kbs.size();
            for (int i = 0; i < size; ++i) {
                IMIndexInfoBean.KB kb = kbs.get(i);
                if ("意愿单".equals(kb.title)) {
                    //意愿单6
                    int firstYiyuandan = PrivatePreferencesUtils.getInt("yiyuandan");
                    IMBottomMyWish myWishItem = new IMBottomMyWish(ctx, firstYiyuandan);
                    list.add(myWishItem);
                }
            }
        }

        // The link-word item appears only when a stored IMKeyboardStatusBean exists and its
        // getEnterStatus for this cate id is true. A missing bean skips the item.
        IMKeyboardStatusBean statusBean = PrivatePreferencesUtils.getBean(AppEnv.mAppContext,
                "IMKeyboardStatusBean", IMKeyboardStatusBean.class);
        if (statusBean != null && statusBean.getEnterStatus(cateId)) {
            //联想输入7
            IMBottomLinkWord linkWordItem = new IMBottomLinkWord(ctx);
            list.add(linkWordItem);
        }

        return list;
    }
}
