/*
 * Adds a camera entry that takes photos and sends them as image messages. The constructor attaches
 * an IMPicSendManager to the activity with this item as its callback, and subscribes to
 * IMBottomFunctionEvent. Either a click or a "TAKE_PHOTO" event therefore opens the camera.
 * Results with request code 4098 go to the manager, which reports back through callback, and each
 * sent path becomes an image message with the compressed flag.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dortefen.imsg.callback.ICallbackFore;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomFunctionEvent;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.Collections;
import java.util.List;

public class IMBottomTakePhoto extends IMBottomFunctionItem implements ICallbackFore<List<String>, Boolean, Boolean, String> {

    /**
     * This is set once in the constructor. takePhote and the result handler check it for null
     * before using it.
     */
    private IMPicSendManager mPicManager;


    public IMBottomTakePhoto(IMChatContext chatContext) {
        super(chatContext, IMBottomItemHelper.ITEMTYPE.TYPE_CAMERA);

        // The chat context and its activity are dereferenced here without a check, so both must
        // exist when the item is built.
        mPicManager = IMPicSendManager.attach(getChatContext().getActivity(), this);
        getChatContext().observable(IMBottomFunctionEvent.class, new RxWubaSubsriber<IMBottomFunctionEvent>() {

            @Override
            public void onNext(IMBottomFunctionEvent messageEvent) {
                // Events with any other function value are ignored.
                if ("TAKE_PHOTO".equals(messageEvent.function)) {
                    takePhote();
                }
            }
        });
    }

    @Override
    public void callback(List<String> data, Boolean compressed, Boolean isSent, String other) {

        // Only a true isSent leads to sending; otherwise the returned paths are dropped.
        if (!isSent) {
            return;
        }

        // Each path becomes its own image message, in list order. A null or empty list sends
        // nothing.
        if (data != null && data.size() > 0) {
            for (String path : data) {
                getChatContext().getMsgOperator().sendImageMsg(path, compressed);

            }
        }

    }

    private void takePhote() {
        if (mPicManager != null) {
            mPicManager.openCameraActivity();
        }
    }


    @Override
    public void onItemClick(View view) {
        ActionLogs.recordCateIdAndType("im", "photoclick", getIMSession());
        if (null != getIMSession()) {
            // Group talk is recorded as "1" and other chats as "0". Without a session this second
            // log is skipped.
            ActionLogs.recordService("imdetail", "photoclick", Collections.singletonList("imtype"), Collections.singletonList(getIMSession().isGroupTalk ? "1" : "0"));
        }
        //拍照
        this.takePhote();
    }


    @Override
    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {
        // Other request codes are not passed to the picture manager.
        if (requestcode == 4098) {
            if (mPicManager != null) {
                mPicManager.onActivityResult(requestcode, resultcode, data);
            }
        }
    }

    public IMSession getIMSession() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getIMSession();
    }

    public Context getContext() {
        if (getChatContext() == null) {
            return null;
        }
        return getChatContext().getContext();
    }

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_CAMERA;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_CAMERA;
    }

    @Override
    public int onHintDrawableId() {
        return 0;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

}
