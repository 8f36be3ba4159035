/*
 * Posts IM message notifications. sendNotify builds a notification from an APS record and reads
 * the sound and vibration switches from PrivatePreferencesUtils. On Android 8.0 and later it
 * creates the "im-notification" channel, then posts with an id taken from the sender's user id.
 * Tapping the notification fires a broadcast with ACTION_NOTIFY_MSG, limited to the app package
 * and carrying the push source, message id and content. Any exception while building or posting is
 * logged and swallowed.
 */
package com.dortefen.im.utils;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;

import java.util.Random;

/**
 * Description:IM 通知展示
 */
public class BangBangNotifierUtils {

    /**
     * Shared across calls and used to draw a request code for each pending intent.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public static final String ACTION_NOTIFY_MSG = "com.dortefen.push.notify_msg";

    public static int NOTIFICATION_ICON_BG_COLOR = 0xffff552e;

    public static final String IM_ONLINE_FLAG = "im_online_flag";

    public static void sendNotify(Context context, APS aps) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            PendingIntent pendingIntent = getNotifyPendingIntent(context, aps);
            // The channel id is set further down; Android 8.0 and later need it for the
            // notification to appear.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            builder.setContentIntent(pendingIntent);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // aps.icon serves both as the small icon and as the bitmap decoded for the large icon,
            // so it must be a drawable resource id.
            builder.setSmallIcon(aps.icon)
                    .setColor(NOTIFICATION_ICON_BG_COLOR)
                    .setContentTitle(aps.title)
                    .setContentText(aps.hint)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), aps.icon));

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Both switches default to true, so with nothing stored the notification plays the
            // custom sound and vibrates. If both are off, no sound or vibration is set.
            boolean optionSound = PrivatePreferencesUtils.getBoolean("pushSoundEnabled", true);
            boolean optionVibrate = PrivatePreferencesUtils.getBoolean("pushVibrationEnabled", true);
            if (optionSound && optionVibrate) {
                // Vibration pattern in milliseconds, alternating off and on: wait 800, vibrate
                // 600, wait 800, vibrate 30.
                long[] vibrate = {800, 600, 800, 30};
                builder.setVibrate(vibrate);
                // The sound URI points at the resource aps.audioRes inside this app's own package.
                builder.setSound(Uri.parse("android.resource://"
                        + context.getPackageName() + "//" + aps.audioRes));
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            } else if (optionSound) {
                // Clearing the defaults keeps the system from adding a default vibration when only
                // sound is enabled.
                builder.setDefaults(0);
                builder.setSound(Uri.parse("android.resource://"
                        + context.getPackageName() + "//" + aps.audioRes));
            } else if (optionVibrate) {
                long[] vibrate = {800, 600, 800, 30};
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                builder.setVibrate(vibrate);
            }

            builder.setChannelId("im-notification");
            builder.setAutoCancel(true);
            // Channels and channel groups only exist from API 26. Creating them again with the
            // same ids on later calls does not add duplicates.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannelGroup group = new NotificationChannelGroup("normal_notification","常规通知");
                manager.createNotificationChannelGroup(group);
                NotificationChannel channel = new NotificationChannel(
                        "im-notification","聊天通知",NotificationManager.IMPORTANCE_DEFAULT);
                channel.setGroup("normal_notification");
                manager.createNotificationChannel(channel);
            }
            // Messages with the same userId reuse one notification id, so a new message replaces
            // that sender's previous notification. Without a userId, every notification shares the
            // fixed id 58 and replaces the last one.
            manager.notify(
                    TextUtils.isEmpty(aps.userId) ?
                            58 : aps.userId.hashCode(), builder.build());
            ActionLogUtils.writeActionLogNC(context, "impush", "recive");

        } catch (Exception e) {
            LOGGER.e("zzx", "sendNotify", e);
        }
    }

    /**
     * Data holder filled by callers. sendNotify reads icon, audioRes, title, hint and userId, and
     * getNotifyPendingIntent reads pushsource, id and content.
     */
    public static class APS {
        public int slot;
        public int icon;
        public int audioRes;
        public String alert;
        public String notifyType;
        public int pushsource;
        public String title;
        public String hint;
        public int hintImg;
        public int headRes;
        public int showTime;
        public Integer msgCount;
        public long msgTime;
        public String id;
        public String content;
        public String userId;
        public String headImg;
        public String userSource;
        public String style;
        //跳转
        public String jump_action;

        public String cateId;

        @Override
        public String toString() {
            return "APS{" +
                    "slot=" + slot +
                    ", icon=" + icon +
                    ", audioRes=" + audioRes +
                    ", alert='" + alert + '\'' +
                    ", notifyType='" + notifyType + '\'' +
                    ", pushsource=" + pushsource +
                    ", title='" + title + '\'' +
                    ", hint='" + hint + '\'' +
                    ", id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    ", msgTime='" + msgTime + '\'' +
                    ", userSource='" + userSource + '\'' +
                    ", cateId='" + cateId + '\'' +
                    '}';
        }
    }

    /**
     * Same action and extras as the pending intent below, but without the package restriction and
     * without a PendingIntent wrapper.
     */
    public static Intent getNotifyIntent(APS aps) {
        Intent intent = new Intent(ACTION_NOTIFY_MSG);
        intent.putExtra("pushsource", aps.pushsource);
        intent.putExtra("id", aps.id);
        intent.putExtra("content", aps.content);
        intent.putExtra("type", IM_ONLINE_FLAG);
        return intent;
    }

    private static PendingIntent getNotifyPendingIntent(Context context, APS aps) {
        Intent notifyIntent = new Intent(ACTION_NOTIFY_MSG);
        // setPackage limits delivery to receivers inside the app package.
        notifyIntent.setPackage(WubaSettingCommon.PACKAGE_NAME);
        // A random request code per notification keeps the PendingIntents distinct. This way
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's intent,
        // barring a rare collision.
        int requestCode = random.nextInt();
        notifyIntent.putExtra("pushsource", aps.pushsource);
        notifyIntent.putExtra("id", aps.id);
        notifyIntent.putExtra("content", aps.content);
        notifyIntent.putExtra("type", IM_ONLINE_FLAG);
        return PendingIntent.getBroadcast(context, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
