/*
 * Keeps message card wrappers keyed by show type and sends each message to the wrapper for its
 * show type to build list items, protocol messages and preview text. Two maps share this state.
 * wrappers holds every registered wrapper. currentWrappers holds the one in use, which a page may
 * swap with replaceCommonMsgCard and revert with restoreCommonMsgCard. Conversion, delegates and
 * parseImMessage read currentWrappers, while previews and the support check read wrappers, so a
 * swap changes rendering but not preview text.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IMChatBasePage;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMItemViewDelegate;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.msgprotocol.IMUnSupportMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 消息卡片管理类
 */
public class IMMsgWrappersManager {

    /**
     * Registered wrapper per show type. A page swap never changes it, so restoreCommonMsgCard can
     * take the original back from here.
     */
    ConcurrentHashMap<String, IMMsgWrapper> wrappers = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, IMMsgWrapper> currentWrappers = new ConcurrentHashMap<>();

    public IMMsgWrappersManager() {
        initDefault();
    }

    private static class Singleton {
        private static final IMMsgWrappersManager mInstance = new IMMsgWrappersManager();
    }

    /**
     * Returns the shared instance held by the nested holder class; the JVM creates it once, when
     * this call first loads the holder.
     */
    public static IMMsgWrappersManager getInstance() {
        return Singleton.mInstance;
    }

    /**
     * Running this again puts a fresh built-in wrapper back into both maps for every default show
     * type, because registerMsgWrapper overwrites duplicates; unregisterMsgWrapper relies on that.
     */
    private void initDefault() {
        registerMsgWrapper(new TipWrapper());
        registerMsgWrapper(new TextWrapper());
        registerMsgWrapper(new ImageWrapper());
        registerMsgWrapper(new LocationWrapper());
        registerMsgWrapper(new AudioWrapper());
        registerMsgWrapper(new CallWrapper());
        registerMsgWrapper(new VideoWrapper());
        registerMsgWrapper(new RespRateWrapper());
        registerMsgWrapper(new SpannableTipsClickWrapper());
        registerMsgWrapper(new AnjukeCardWrapper());
        registerMsgWrapper(new IMUniversalCard1Wrapper());
        registerMsgWrapper(new IMUniversalCard2Wrapper());
        registerMsgWrapper(new IMUniversalCard3Wrapper());
        registerMsgWrapper(new IMUniversalCard4Wrapper());
        registerMsgWrapper(new IMUniversalCard5Wrapper());
        registerMsgWrapper(new IMUniversalCard6Wrapper());
        registerMsgWrapper(new IMTipsClickWrapper());
        registerMsgWrapper(new EvaluateCardWrapper());
        registerMsgWrapper(new LiveBroadcastCardWrapper());
        registerMsgWrapper(new WubaCard1Wrapper());
        registerMsgWrapper(new BangBangTextWrapper());
        registerMsgWrapper(new ShopCommonCardWrapper());
        registerMsgWrapper(new ShopSelectCardWrapper());
        registerMsgWrapper(new RevokeTipWrapper());
        registerMsgWrapper(new TextCardWrapper());
        registerMsgWrapper(new IMServiceCommonCardWrapper());
        registerMsgWrapper(new GroupTipsWrapper());
        registerMsgWrapper(new IMServiceVideoCardWrapper());
        registerMsgWrapper(new IMServiceRichTextWrapper());
    }

    /**
     * A null wrapper or an empty show type is only logged. A duplicate key is logged but still
     * overwritten, so the last registration wins. For example, registering another wrapper
     * reporting "universal_card1" replaces IMUniversalCard1Wrapper in both maps and drops any page
     * swap for that type.
     */
    public void registerMsgWrapper(IMMsgWrapper wrapper) {
        if (wrapper == null || TextUtils.isEmpty(wrapper.getShowType())) {
            LOGGER.d("im_new_wuba", "The wrapper is null，or The show type is empty");
            return;
        }

        if (wrappers.containsKey(wrapper.getShowType())) {
            LOGGER.d("im_new_wuba", "The message type is exist:" + wrapper.getShowType());
        }

        wrappers.put(wrapper.getShowType(), wrapper);
        currentWrappers.put(wrapper.getShowType(), wrapper);
        LOGGER.d("im_new_wuba", "IMMsgWrappersManager registerMsgWrapper");
    }

    /**
     * 替换ShowType相同的Wrapper
     */
    public void replaceCommonMsgCard(IMChatBasePage iterface, IMMsgWrapper wrapper) {
        // Changes only currentWrappers, leaving the registered wrapper for a later restore. A null
        // page throws in non-release builds and is ignored in release builds. The page is checked
        // but not stored, and the swap affects the shared state.
        if (iterface == null) {
            if (!WubaSettingCommon.IS_RELEASE_PACKAGE) {
                throw new RuntimeException("当前载体页为空");
            }
            return;
        }

        if (wrapper == null || TextUtils.isEmpty(wrapper.getShowType())) {
            LOGGER.d("im_new_wuba", "The wrapper is null，or The show type is empty");
            return;
        }

        // Only an already registered show type can be swapped; an unknown one fails the same way
        // as a null page.
        if (!wrappers.containsKey(wrapper.getShowType())) {
            if (!WubaSettingCommon.IS_RELEASE_PACKAGE) {
                throw new RuntimeException("被替换的卡片不存在");
            }
            return;
        }

        if (currentWrappers.containsKey(wrapper.getShowType())) {
            LOGGER.d("im_new_wuba", "The message type is exist:" + wrapper.getShowType());
        }

        currentWrappers.put(wrapper.getShowType(), wrapper);
        LOGGER.d("im_new_wuba", "IMMsgWrappersManager registerCommonMsgWrapper");
    }

    /**
     * 删除添加的自定义样式
     */
    public void unregisterMsgWrapper(ArrayList<IMMsgWrapper> wrapperList) {
        if (wrapperList == null || wrapperList.size() == 0) {
            LOGGER.d("im_new_wuba", "unregister wrapper list is null");
            return;
        }

        for (IMMsgWrapper iWrapper : wrapperList) {
            if (iWrapper == null || TextUtils.isEmpty(iWrapper.getShowType())) {
                LOGGER.d("im_new_wuba", "unregister wrapper is null，or The show type is empty");
                // A bad entry ends the whole call, so later entries stay and initDefault does not
                // run.
                return;
            }

            if (wrappers.containsKey(iWrapper.getShowType())) {
                wrappers.remove(iWrapper.getShowType());
                LOGGER.d("im_new_wuba", "unregister message type is exist, remove");
            }

            if (currentWrappers.containsKey(iWrapper.getShowType())) {
                currentWrappers.remove(iWrapper.getShowType());
                LOGGER.d("im_new_wuba", "unregister message type is exist, remove");
            }
        }

        // Re-registers the defaults, so a removed built-in show type comes back at once, and any
        // page swap of a default type is reset. Only non-default show types stay removed.
        initDefault();
    }

    /**
     * 恢复默认样式
     */
    public void restoreCommonMsgCard(IMChatBasePage iterface, ArrayList<IMMsgWrapper> wrapperList) {
        // For each listed show type found in currentWrappers, the entry is removed and the
        // registered wrapper is put back if one exists. Only getShowType of the list entries is
        // read. An empty show type is skipped instead of ending the loop.
        if (iterface == null) {
            if (!WubaSettingCommon.IS_RELEASE_PACKAGE) {
                throw new RuntimeException("当前载体页为空");
            }
            return;
        }

        for (IMMsgWrapper iWrapper : wrapperList) {
            if (TextUtils.isEmpty(iWrapper.getShowType())) {
                LOGGER.d("im_new_wuba", "unregister wrapper is null，or The show type is empty");
                continue;
            }

            if (currentWrappers.containsKey(iWrapper.getShowType())) {
                currentWrappers.remove(iWrapper.getShowType());
                LOGGER.d("im_new_wuba", "unregister message type is exist, remove");
                IMMsgWrapper objectWrapper = wrappers.get(iWrapper.getShowType());
                if (objectWrapper != null) {
                    currentWrappers.put(iWrapper.getShowType(), objectWrapper);
                }
            }
        }
    }

    /**
     * Skips wrappers that return null or no delegates. The order follows the map's iteration,
     * which ConcurrentHashMap does not tie to registration order.
     */
    public List<IMItemViewDelegate<ChatBaseMessage>> getItemViewDelegates() {
        List<IMItemViewDelegate<ChatBaseMessage>> viewDelegates = new ArrayList<>();
        for (IMMsgWrapper iWrapper : currentWrappers.values()) {
            List<IMItemViewDelegate<ChatBaseMessage>> delegates = iWrapper.onAddItemViewDelegates();
            if (delegates == null || delegates.isEmpty()) {
                continue;
            }
            viewDelegates.addAll(delegates);
        }
        return viewDelegates;
    }

    /**
     * Returns null when no wrapper is in use for showType or the wrapper returns null. Any
     * exception from the wrapper, such as its content cast, is logged with the show type and
     * message and also gives null.
     */
    public ChatBaseMessage convertMsg(Message message, String showType) {
        ChatBaseMessage baseMessage = null;
        try {
            if (currentWrappers.containsKey(showType)) {
                IMMsgWrapper iWrapper = currentWrappers.get(showType);
                if (iWrapper != null) {
                    baseMessage = iWrapper.convertMsg(message);
                }
            }
        } catch (Exception e) {
            LOGGER.e("im_new_wuba", String.format("messageType:%s  ERROR,[%s]", showType, message.toString()));
            LOGGER.e("im_new_wuba", e.getMessage());
        }
        return baseMessage;
    }

    /**
     * An unknown show type gives a new IMUnSupportMsg instead of null.
     */
    public IMMessage parseImMessage(String showType) {
        if (currentWrappers.containsKey(showType)) {
            IMMsgWrapper iWrapper = currentWrappers.get(showType);
            if (iWrapper != null) {
                return iWrapper.parseImMessage();
            }
        }
        return new IMUnSupportMsg();
    }

    /**
     * A null message gives an empty string. Otherwise the registered wrapper formats the text,
     * even while a page swap is active, and an unregistered type falls back to
     * MessageHelper.defaultMsgContent.
     */
    public String showMessagePlainText(Message message, boolean needPrefix) {
        if (message == null) {
            return "";
        }
        String showType = message.getMsgContent().getShowType();
        if (wrappers.containsKey(showType)) {
            IMMsgWrapper iWrapper = wrappers.get(showType);
            if (iWrapper != null) {
                return iWrapper.showMessagePlainText(message, needPrefix);
            }
        }
        return MessageHelper.defaultMsgContent(message);
    }

    /**
     * Reads wrappers, so a page swap neither adds nor hides support.
     */
    public boolean isMessageTypeSupport(String showType) {
        return wrappers.containsKey(showType);
    }
}
