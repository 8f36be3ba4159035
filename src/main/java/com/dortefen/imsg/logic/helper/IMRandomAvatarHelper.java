/*
 * Picks a drawable resource id to use as a user's chat avatar, chosen from the user id and gender.
 * A static list of twelve ids is filled once by init, which looks up drawables named
 * im_chat_avatar_0 to im_chat_avatar_11 by name. Both public methods call init first. They then
 * sum the character codes of the last four characters of the user id and reduce that sum modulo 6
 * or 12 according to gender. The result indexes into the shared list, which is only ever appended
 * to.
 */
package com.dortefen.imsg.logic.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;
import java.util.List;

public class IMRandomAvatarHelper {
    private static final String TAG = "IMRandomAvatarHelper";
    /**
     * Starts empty and is filled by init; its emptiness is the only signal that init still has
     * work to do.
     */
    private static List<Integer> mRandomAvatarList = new ArrayList<Integer>(12);

    /**
     * 根据用户id取得对应的头像
     */
    public static int loadRandomAvatarByUserId(Context context, String userId, int gender) {
        init(context);
        int userCode = 0;

        LOGGER.d(TAG, "gender = " + gender + ",userId = " + userId);

        // Ids that are empty or shorter than four characters keep userCode at 0, so they map to
        // the first avatar of their gender range. For example, the suffix "1234" sums to
        // 49+50+51+52=202.
        if (!TextUtils.isEmpty(userId) && userId.length() >= 4) {
            String userIdSufix = userId.substring(userId.length() - 4);
            for (int i = 0; i < 4; i++) {
                userCode += userIdSufix.charAt(i);
            }
        }

        // If init threw before adding anything, the list stays empty, so this path resolves avatar
        // 0 by name instead of indexing.
        if(mRandomAvatarList.isEmpty()){
            return convertIMRandomDrawable(context, 0);
        }

        // 1: first six avatars, 2: last six avatars, otherwise any of the twelve
        if (gender == 1) {
            // With userCode 202, gender 1 gives 202%6=4, gender 2 gives 4+6=10, and any other
            // value gives 202%12=10.
            userCode = userCode % 6;
        } else if (gender == 2) {
            userCode = userCode % 6 + 6;
        } else {
            userCode = userCode % 12;
        }

        int listSize = mRandomAvatarList.size();
        // An index past the end selects the last entry instead, which covers a list left partly
        // filled when init threw midway.
        Integer retIMAvatar = (userCode >= listSize) ? mRandomAvatarList.get(listSize - 1) : mRandomAvatarList.get(userCode);

        if(retIMAvatar == null){
            return convertIMRandomDrawable(context, 0);
        }

        return retIMAvatar;
    }

    private static void init(Context context) {
        try {
            // Returning early here means the twelve lookups run only on the first call that finds
            // the list empty.
            if (!mRandomAvatarList.isEmpty()) {
                return;
            }

            for (int i = 0; i < 12; i++) {
                int resource = convertIMRandomDrawable(context, i);
                mRandomAvatarList.add(resource);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers still get a result and the list
            // may hold fewer than twelve ids.
            LOGGER.e(e);
        }
    }

    private static int convertIMRandomDrawable(Context context, int position) {
        // Android's getIdentifier returns 0 when no drawable with that name exists in the app
        // package, so a missing image yields id 0 rather than an error.
        return context.getResources().getIdentifier(String.format("im_chat_avatar_%d", position), "drawable", context.getPackageName());
    }

    /**
     * 获取头像资源
     */
    public static Pair<Integer, String> loadRandomAvatarResByUserId(Context context, String userId, int gender) {
        init(context);
        int userCode = 0;

        LOGGER.d(TAG, "gender = " + gender + ",userId = " + userId);

        if (!TextUtils.isEmpty(userId) && userId.length() >= 4) {
            String userIdSufix = userId.substring(userId.length() - 4);
            for (int i = 0; i < 4; i++) {
                userCode += userIdSufix.charAt(i);
            }
        }

        if (gender == 1) {
            userCode = userCode % 6;
        } else if (gender == 2) {
            userCode = userCode % 6 + 6;
        } else {
            userCode = userCode % 12;
        }
        int listSize = mRandomAvatarList.size();
        Integer retIMAvatar = (userCode >= listSize) ? mRandomAvatarList.get(listSize - 1) : mRandomAvatarList.get(userCode);
        // The name in the pair is built from the computed index, for example "im_chat_avatar_10",
        // not from the entry that the clamp in the line above selected.
        return new Pair<>(retIMAvatar, String.format("im_chat_avatar_%s", userCode));

    }
}
