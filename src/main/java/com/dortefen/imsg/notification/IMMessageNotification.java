/*
 * Plays a notification sound and a short vibration when a message arrives, at most once per
 * five-second window. notifyMessageReceived first runs synchronous checks: the message, the time
 * window, whether an attached activity is alive, and whether that activity opts out. It then asks
 * the client's message handle for the talk asynchronously. The callback drops silent talks and job
 * trade line talks not shown in the banner, stamps the time, and then plays sound and vibration,
 * each further gated by its static switch. All state is static, so it is shared across every
 * client and every caller.
 */
package com.dortefen.imsg.notification;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.convert.TalkConvert;
import com.dortefen.imsg.msgcenter.bean.MessageBean;

public class IMMessageNotification {
    /**
     * -1 means nothing has notified yet. It is set only inside the callback after the filters
     * pass, so filtered messages do not start a window.
     */
    private static long lastNotificationTime = -1;
    private static final long MESSAGE_NOTIFICATION_INTERVAL = 5 * 1000;

    /**
     * Both switches default to on and are changed only through the setters below.
     */
    private static boolean isVibrateEnable = true, isSoundEnable = true;

    /**
     * The client for clientId must exist in IMClientManager, because getClient's result is used
     * without a check.
     */
    public static void notifyMessageReceived(final String clientId, Message message) {
        if (message == null || message.getTalkOtherUserInfo() == null) {
            return;
        }
        // Suppose the last notification was at 10000 ms. A message at 13000 ms gives a gap of
        // 3000, which is below 5000, so it is dropped; one at 15000 ms gives exactly 5000, which
        // is not below, so it goes ahead.
        if (lastNotificationTime != -1 && System.currentTimeMillis() - lastNotificationTime < MESSAGE_NOTIFICATION_INTERVAL) {
            return;
        }

        final Activity attachActivity = IMLifeCycleManager.getAttachActivity();

        if (attachActivity == null) {
            return;
        }
        if (attachActivity.isFinishing() || attachActivity.isDestroyed()) {
            return;
        }

        // An activity that implements the interface can veto this message before any lookup
        // happens.
        if(attachActivity instanceof IMNewMessageNotification){
            if(!((IMNewMessageNotification)attachActivity).isNewMessageNotificationEnable(message)){
                return;
            }
        }

        // The rest runs in the callback. The window is stamped only there, so several calls made
        // before a callback fires can each pass the time check.
        IMClientManager.getInstance().getClient(clientId).getMessageHandle().getCurrentTalk(message.getTalkOtherUserInfo().mUserId, message.getTalkOtherUserInfo().mUserSource, new ICallback<DetailTalkEvent>() {
            @Override
            public void callback(DetailTalkEvent event) {
                // 如果talk存在且为免打扰会话,则声音和震动一次也不提示
                if (event != null && event.mDetailTalk != null && event.mDetailTalk.isSilent()) {
                    return;
                }

                // 招聘业务线的会话若不在顶部横幅中展示，则不提示
                if (event != null) {
                    MessageBean.Message message = TalkConvert.convertTalk2Message(event.mDetailTalk);

                    // Only job trade line talks face the banner check. Other lines go straight on
                    // to notify.
                    if (message != null && TradeLineManagerUtils.isJobTradeLine(message.rootcateId, message.lastMsgRefer)) {
                        if (!IMClient.getIMTalkHandle().isShowTalk("job", event.mDetailTalk.getLastMessage(), false)) {
                            LOGGER.d("im_new_wuba", "业务线过滤此会话不在顶部横幅中展示，没有新消息提示音");
                            return;
                        }
                    }
                }

                // The stamp comes before the AudioManager check, so the window starts even if no
                // sound or vibration follows.
                lastNotificationTime = System.currentTimeMillis();

                final AudioManager audioManager = (AudioManager) AppEnv.mAppContext.getSystemService(Context.AUDIO_SERVICE);

                if (audioManager == null) {
                    return;
                }

                int ringMode = audioManager.getRingerMode();
                playNewMessageSound(audioManager);
                // Sound is governed separately by the ring stream volume inside
                // playNewMessageSound. This check only stops vibration in silent mode.
                if (ringMode != AudioManager.RINGER_MODE_SILENT) {//静音模式不震动
                    vibrateNewMessage();
                }
            }
        });
    }

    /**
     * 播放声音信息
     *
     * @param audioManager
     */
    private static void playNewMessageSound(final AudioManager audioManager) {
        if (!isSoundEnable) {
            return;
        }
        // A ring volume of 0 means no sound at all, and no MediaPlayer is created.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        if (volume == 0) {
            return;
        }
        // A new player is made on each call and released in exactly one place: on completion, on
        // error, or in the catch below.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer.setDataSource(AppEnv.mAppContext, notificationUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Focus is requested only once the player is prepared.
                    // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK lets other audio lower its volume instead
                    // of stopping.
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioManager.abandonAudioFocus(null);
                    mp.release();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    audioManager.abandonAudioFocus(null);
                    mp.release();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener, which would release the player a second time.
                    return true;
                }
            });
            // Preparing is asynchronous; playback starts in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setup throws before prepareAsync completes, the player would otherwise never be
            // released, because no listener will fire.
            mediaPlayer.release();
            LOGGER.e(e);
        }
    }

    /**
     * 震动
     */
    private static void vibrateNewMessage() {
        if (!isVibrateEnable) {
            return;
        }
        Vibrator vibrator = (Vibrator) AppEnv.mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Vibrates for 300 milliseconds, and only on devices that report a vibrator.
            vibrator.vibrate(300);
        }
    }

    /**
     * The switch is static, so it affects every later notification from any client.
     */
    public static void setVibrateEnable(boolean vibrateEnable) {
        isVibrateEnable = vibrateEnable;
    }

    public static void setSoundEnable(boolean soundEnable) {
        isSoundEnable = soundEnable;
    }


    /**
     * 在新消息提示前，判断是否需要屏蔽提示信息。
     */
    public interface IMNewMessageNotification{
        /**
         * Implemented by the attached activity; returning false suppresses sound and vibration for
         * that message, and the time window is not stamped.
         */
        boolean isNewMessageNotificationEnable(Message message);
    }
}
