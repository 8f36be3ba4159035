/*
 * Drives the hold-to-talk voice recording UI. RecordBtnManager calls these callbacks as a press
 * starts, moves, ticks and ends, and they update the button label and a dialog, built on first
 * use, that holds a wave view and a hint. A press starts in downViewChange, which stores whether
 * it is cancelled and otherwise shows the dialog; every later callback except reset returns early
 * while that cancel flag is set. On release, upViewChange deletes the recording when it is
 * cancelled or empty, and otherwise hands it to recordSuccess, which sends it as a voice message
 * to the session partner.
 */
package com.dortefen.imsg.chat.funcareas.funcareas;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.utils.utils.RecordBtnManager;
import com.dortefen.im.views.VoiceView;
import com.dortefen.im.views.views.RecordButton;
import com.dortefen.imsg.chatbase.component.IMUIComponent;

import java.io.File;

public class OnRecordViewListener implements RecordBtnManager.RecordViewListener {
    private RecordButton mRecordButton;//录音按钮
    private TextView mRecordTextView;//文字按钮
    private VoiceView mVoiceView;//录音过程中的声音浪
    private Dialog mDialog;
    private ImageView mAlertImage;
    private TextView mAlertTextView;
    private boolean mIsRecording = false;
    private boolean mIsCancleRecord = false;

    private IMUIComponent mComponent;
    private RecordBtnManager mRecordManager;
    private Context mContext;

    /**
     * Hands the manager to the record button. The given view must contain both record_voice and
     * record_btn_text, since both are looked up and used without a check.
     */
    public OnRecordViewListener(IMUIComponent component, View view, RecordBtnManager manager) {
        this.mContext = component.getContext();
        mRecordButton = (RecordButton)view.findViewById(R.id.record_voice);
        mRecordTextView = (TextView)view.findViewById(R.id.record_btn_text);
        mRecordManager = manager;
        mComponent = component;
        mRecordButton.setRecordBtnManager(mRecordManager);
    }

    @Override
    public void downViewChange(boolean isCancle) {

        // The flag is stored before the early return, so a cancelled press also silences the later
        // callbacks, which all check it first.
        this.mIsCancleRecord = isCancle;
        if(isCancle){
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, "im", "voice");

        mRecordTextView.setText("松开 结束");
        // The dialog and its three child views are built once and then reused. mVoiceView,
        // mAlertImage and mAlertTextView are set only here, so the other callbacks depend on a
        // non-cancelled downViewChange having run first.
        if(mDialog == null) {
            mDialog = new Dialog(mContext, R.style.VoiceDialog);
            mDialog.setContentView(R.layout.im_voice_chat_dialog);
            mVoiceView = (VoiceView) mDialog.findViewById(R.id.voice);
            mAlertImage = (ImageView) mDialog.findViewById(R.id.short_alert_img);
            mAlertTextView = (TextView) mDialog.findViewById(R.id.hint_text);
            mDialog.setCanceledOnTouchOutside(false);
        }
        // Puts the dialog back to its recording look, because a previous press may have left the
        // alert image showing.
        mVoiceView.setVisibility(View.VISIBLE);
        mAlertImage.setVisibility(View.GONE);
        mAlertTextView.setText("手指上滑，取消发送");
        mDialog.show();
        mIsRecording = true;
    }

    @Override
    public void upViewChange(boolean isCancle) {
        if(mIsCancleRecord){
            return;
        }

        mIsRecording = false;
        mRecordButton.setBackgroundResource(R.drawable.im_private_voice_normal);
        mRecordButton.setHasPerformedLongPress(false);
        mRecordTextView.setText("按住 说话");
        // When isCancle is true, the dialog closes at once and the file at getRecordPath is
        // deleted, so nothing is sent.
        if (isCancle) {
            mVoiceView.setVisibility(View.GONE);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            new File(mRecordManager.getRecordPath()).delete();
        } else {
            // A length of zero counts as too short: the file is deleted, and the alert stays
            // visible for 1000 ms before the dialog closes.
            if (mRecordManager.getRecordLength() == 0) {
                mVoiceView.setVisibility(View.GONE);
                mAlertImage.setImageResource(R.drawable.im_chatroom_alert);
                mAlertImage.setVisibility(View.VISIBLE);
                mAlertTextView.setText("说话时间太短");
                new File(mRecordManager.getRecordPath()).delete();
                if (mAlertTextView != null) {
                    mAlertTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    }, 1000);
                }
            } else if (mRecordManager.getRecordLength() >= 60) {//暂时只支持60秒的语音
                // At a length of 60 or more the alert shows for 1000 ms, and then the recording is
                // still sent through recordSuccess.
                mVoiceView.setVisibility(View.GONE);
                mAlertImage.setImageResource(R.drawable.im_chatroom_alert);
                mAlertImage.setVisibility(View.VISIBLE);
                mAlertTextView.setText("说话时间过长");
                if (mAlertTextView != null) {
                    mAlertTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordSuccess();
                        }
                    }, 1000);
                }
            } else {
                recordSuccess();
            }
        }

    }

    @Override
    public void onViewStateChange(boolean isCancle) {
        if(mIsCancleRecord){
            return;
        }

        // As isCancle changes during the press, the dialog switches between the cancel warning
        // image and the wave view.
        if (isCancle) {
            mVoiceView.setVisibility(View.GONE);
            mAlertImage.setImageResource(R.drawable.im_chatroom_alert_back);
            mAlertImage.setVisibility(View.VISIBLE);
            mAlertTextView.setText("手指松开，取消发送");
        } else {
            mVoiceView.setVisibility(View.VISIBLE);
            mAlertImage.setVisibility(View.GONE);
            mAlertTextView.setText("手指上滑，取消发送");
        }
    }

    @Override
    public boolean onTimeChange(int time) {
        if(mIsCancleRecord){
            return true;
        }

        if (time >= 60) {
            mIsRecording = false;
            mRecordManager.recordBtnUp();
            return true;
        }
        return false;
    }

    @Override
    public void onVolumnChange(float scale) {
        if(mIsCancleRecord){
            return;
        }

        mVoiceView.setScale(scale);
    }

    @Override
    public void reset() {
        if(mDialog != null){
            mDialog.dismiss();
        }
    }
    /**
     * Closes the dialog and sends the recording's path and length to the current session partner,
     * with two empty extra strings. Any exception from the send is logged, not thrown.
     */
    public void recordSuccess() {
        if(mIsCancleRecord){
            return;
        }

        if(mDialog!=null)
        mDialog.dismiss();
        try {
            ActionLogUtils.writeActionLogNC(mContext,"im","sendvoice");
            mComponent.getIMChatContext().getMsgOperator().sendVoiceMsg(mRecordManager.getRecordPath(), mRecordManager.getRecordLength(),
                    mComponent.getIMChatContext().getIMSession().mPatnerID, mComponent.getIMChatContext().getIMSession().mPatnerSource, "", "");
        } catch (Exception e) {
            LOGGER.e("im_wuba", "recordSuccess", e);
        }
    }


}
