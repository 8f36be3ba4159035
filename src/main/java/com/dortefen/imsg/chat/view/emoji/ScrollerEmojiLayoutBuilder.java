/*
 * Builds a scrolling emoji keyboard: a grid of every emoji plus a "recent" row above it, rebuilt
 * whenever the screen width changes. Tapping a cell records the emoji in a seven-entry LRU cache,
 * saves that cache to preferences as JSON keyed by the logged-in user, and inserts the emoji's
 * character text at the cursor of the attached EditText. setMessageEditView must be called before
 * any cell is tapped or removeCurrentEmojiText is used, since both read etSendmessage directly.
 * Callers forward emoji-button clicks, configuration changes and resume events so the recent row
 * and the layout stay current.
 */
package com.dortefen.imsg.chat.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.loginsdk.external.LoginClient;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 滚动表情键盘
 */

public class ScrollerEmojiLayoutBuilder implements View.OnClickListener {

    private View view;
    private EditText etSendmessage;

    private LinearLayout ll_recent;
    private LinearLayout rv_recent;
    private LinearLayout rv_all;

    private HashMap<String, List<ChatEmoji>> mRecentEmojiListMap;
    private List<ChatEmoji> mAllEmojiList;
    private Gson mGson = new Gson();
    /**
     * Capacity 7 equals CLOUM_COUNT, so the recent emojis always fit in one row; keys are the
     * emoji character text, so tapping the same emoji again moves it instead of adding a
     * duplicate.
     */
    private LruCache<String, ChatEmoji> mRecentEmojiLRU = new LruCache<>(7);
    private int itemWidth = ScreenUtils.dip2px(AppEnv.mAppContext, 36);
    /**
     * A row is one cell tall plus 12dp of vertical spacing.
     */
    private int rowHeight = itemWidth + ScreenUtils.dip2px(AppEnv.mAppContext, 12f);;
    /**
     * Last screen width the grids were laid out for; reloadUI compares against it to skip needless
     * rebuilds.
     */
    private int mScreenWidth = ScreenUtils.getScreenWidth(AppEnv.mAppContext);
    private static final int CLOUM_COUNT = 7;
    /**
     * Maps character text to the current drawable id, used by checkEmojiData to refresh ids read
     * back from saved JSON.
     */
    private LinkedHashMap<String, Integer> mAllEmojiMap;
    private final Context mContext;
    private int itemSpace;

    /**
     * Taken from the EditText's length filter by getMaxLength; onClick refuses insertions that
     * would exceed it.
     */
    private int etSendmessageMaxLength;

    public ScrollerEmojiLayoutBuilder(Context context) {
        mContext = context;
        view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.gmacs_layout_emoji_scroller, null);
        mAllEmojiList = FaceConversionUtil.getInstace().getAllEmojiList();
        mAllEmojiMap = FaceConversionUtil.getInstace().getAllEmojiMap();
        // Spreads the width left over after seven cells into eight equal gaps (integer division),
        // e.g. a 1080px screen with 108px cells gives (1080 - 756) / 8 = 40px; only left margins
        // are applied, so the eighth gap is the slack on the right.
        itemSpace = (ScreenUtils.getScreenWidth(AppEnv.mAppContext) - itemWidth * CLOUM_COUNT) / (CLOUM_COUNT + 1);
        initView();
        inflaterEmojiLayout(context, rv_all, mAllEmojiList);
    }

    /**
     * Rebuilds both grids only when the screen width has really changed, such as after rotation,
     * and not while the hosting activity is finishing.
     */
    private void reloadUI() {
        if (view == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(AppEnv.mAppContext);
        if(screenWidth == mScreenWidth) {
            return;
        }
        mScreenWidth = screenWidth;
        itemSpace = (ScreenUtils.getScreenWidth(AppEnv.mAppContext) - itemWidth * CLOUM_COUNT) / (CLOUM_COUNT + 1);
        inflaterEmojiLayout(view.getContext(), rv_all, mAllEmojiList);
        inflateRecentEmojiList();
    }

    public void setMessageEditView(EditText etSendmessage) {
        this.etSendmessage = etSendmessage;
        etSendmessageMaxLength = getMaxLength(etSendmessage);
    }

    public View getEmojiLayout() {
        return view;
    }

    /**
     * Acts as a backspace that treats a bracketed token as one unit: with "hi[smile]" and the
     * cursor at 9, the last '[' is at index 2, so 2..9 is deleted and "hi" remains; otherwise only
     * the single character before the cursor is removed, and nothing happens at position 0.
     */
    public void removeCurrentEmojiText() {
        int iCurInsertPos = etSendmessage.getSelectionStart();
        String text = etSendmessage.getText().toString();
        if(iCurInsertPos > 0
                && "]".equals(text.substring(iCurInsertPos - 1, iCurInsertPos))) {
            int index = text.substring(0, iCurInsertPos).lastIndexOf("[");
            if(iCurInsertPos > index && index >= 0) {
                etSendmessage.getText().delete(index, iCurInsertPos);
            } else {
                etSendmessage.getText().delete(iCurInsertPos - 1, iCurInsertPos);
            }
        } else if (iCurInsertPos > 0) {
            etSendmessage.getText().delete(iCurInsertPos - 1, iCurInsertPos);
        }
    }

    private void initView() {
        ll_recent = (LinearLayout) view.findViewById(R.id.ll_recent);
        rv_recent = (LinearLayout) view.findViewById(R.id.rv_recent);
        rv_all = (LinearLayout) view.findViewById(R.id.rv_all);
    }

    /**
     * Lays emojis out as horizontal rows of CLOUM_COUNT cells inside a vertical container,
     * clearing it first so the method can be rerun on resize; each cell carries its ChatEmoji as
     * the tag that onClick reads.
     */
    private void inflaterEmojiLayout(Context context, LinearLayout recyclerView, List<ChatEmoji> emojis) {
        if(context == null || recyclerView == null || emojis == null || emojis.size() == 0) {
            return;
        }
        recyclerView.removeAllViews();
        int cx = 0;
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (ChatEmoji emoji : emojis) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.gmacs_item_face, null, false);
            itemView.setTag(emoji);
            itemView.setOnClickListener(this);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.item_iv_face);
            imageView.setImageResource(emoji.getId());
            rowLayout.addView(itemView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            params.leftMargin = itemSpace;
            itemView.setLayoutParams(params);
            cx++;
            if(cx == CLOUM_COUNT) {
                recyclerView.addView(rowLayout);
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                cx = 0;
                continue;
            }
        }
        // Adds the last, partly filled row; e.g. 10 emojis give one full row of 7 and this row of
        // 3.
        if(cx > 0) {
            recyclerView.addView(rowLayout);
        }
    }

    /**
     * Reads the JSON map of user id to recent list and refills the LRU in stored order; the cache
     * is emptied first so entries from another user or an earlier load do not remain.
     */
    private void loadRecentEmojiList () {
        String recentEmojiData = PrivatePreferencesUtils.getString("SCROLLER_EMOJI_RECENT_DATA");
        mRecentEmojiLRU.evictAll();
        try {
            if(!TextUtils.isEmpty(recentEmojiData)) {
                String userId = LoginClient.getUserID();
                Type type = new TypeToken<HashMap<String, List<ChatEmoji>>>() {
                }.getType();
                mRecentEmojiListMap = mGson.fromJson(recentEmojiData, type);
                if(mRecentEmojiListMap != null && mRecentEmojiListMap.containsKey(userId)) {
                    List<ChatEmoji> chatEmojis = mRecentEmojiListMap.get(userId);
                    if(chatEmojis != null && chatEmojis.size() != 0) {
                        for (ChatEmoji chatEmoji : chatEmojis) {
                            if(chatEmoji != null && !TextUtils.isEmpty(chatEmoji.getCharacter())) {
                                mRecentEmojiLRU.put(chatEmoji.getCharacter(), checkEmojiData(chatEmoji));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrivatePreferencesUtils.saveString("SCROLLER_EMOJI_RECENT_DATA", "");
        }
    }

    /**
     * A saved emoji keeps only the values serialized into the JSON, so its drawable id is replaced
     * with the one the current emoji map gives for the same character; unknown characters keep the
     * stored id.
     */
    private ChatEmoji checkEmojiData(ChatEmoji emoji) {
        if(mAllEmojiMap != null && mAllEmojiMap.containsKey(emoji.getCharacter())) {
            Integer id = mAllEmojiMap.get(emoji.getCharacter());
            if(id != null) {
                emoji.setId(id);
            }
        }
        return emoji;
    }

    /**
     * Writes the current user's recent list into the map last loaded, so other users' entries
     * already in it are kept; any failure clears the stored data instead.
     */
    private void saveRecentChatEmojis() {
        try {
            if(mRecentEmojiListMap == null) {
                mRecentEmojiListMap = new HashMap<>();
            }
            String userId = LoginClient.getUserID();
            mRecentEmojiListMap.put(userId, getRecentChatEmojis());
            String recentEmojiData = mGson.toJson(mRecentEmojiListMap);
            PrivatePreferencesUtils.saveString("SCROLLER_EMOJI_RECENT_DATA", recentEmojiData);
        } catch (Exception e) {
            e.printStackTrace();
            PrivatePreferencesUtils.saveString("SCROLLER_EMOJI_RECENT_DATA", "");
        }
    }

    /**
     * LruCache.snapshot orders entries from least to most recently used, so the returned list ends
     * with the newest emoji, and saving and reloading it keeps that order.
     */
    private List<ChatEmoji> getRecentChatEmojis() {
        List<ChatEmoji> chatEmojis = new ArrayList<>();
        for (Map.Entry<String, ChatEmoji> stringChatEmojiEntry : mRecentEmojiLRU.snapshot().entrySet()) {
            ChatEmoji value = stringChatEmojiEntry.getValue();
            chatEmojis.add(value);
        }
        return chatEmojis;
    }

    /**
     * Reads the private mMax field of the platform LengthFilter by reflection; falls back to 500
     * when the view is null, has no such filter, or the field cannot be read.
     */
    private int getMaxLength(EditText editText) {
        if(editText == null) {
            return 500;
        }
        int maxLength = 500;
        try {
            InputFilter[] inputFilters = editText.getFilters();
            for (InputFilter inputFilter : inputFilters) {
                Class<?> clazz = inputFilter.getClass();
                if(clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        if(field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            maxLength = (int)field.get(inputFilter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxLength;
    }

    /**
     * The emoji is recorded in the recents before the length check, so a tap that is refused for
     * length still updates the recent row data.
     */
    @Override
    public void onClick(View v) {
        if(v == null || !(v.getTag() instanceof ChatEmoji)) {
            return;
        }
        ChatEmoji chatEmoji = (ChatEmoji) v.getTag();
        if(TextUtils.isEmpty(chatEmoji.getCharacter())) {
            return;
        }
        mRecentEmojiLRU.put(chatEmoji.getCharacter(), chatEmoji);
        saveRecentChatEmojis();
        if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
            int iCursorStart = etSendmessage.getSelectionStart();
            if (etSendmessage.getText().length() + chatEmoji.getCharacter().length() <= etSendmessageMaxLength) {
                String editStr = etSendmessage.getText().toString();
                if (iCursorStart < 0) {
                    return;
                }
                try {
                    // If the cursor sits just before a ']', the text goes after that bracket so an
                    // existing token is not split; e.g. with "[a]" and the cursor at 2, the
                    // insertion lands at 3 and the cursor moves past the new text.
                    if (iCursorStart <= editStr.length() - 1
                            && editStr.charAt(iCursorStart) == ']') {
                        etSendmessage.getText().insert(iCursorStart + 1, chatEmoji.getCharacter());
                        etSendmessage.setSelection(iCursorStart + 1 + chatEmoji.getCharacter().length());
                    } else {
                        etSendmessage.getText().insert(iCursorStart, chatEmoji.getCharacter());
                        etSendmessage.setSelection(iCursorStart + chatEmoji.getCharacter().length());
                    }
                } catch (Exception e) {
                    LOGGER.e(e);
                    ActionLogUtils.writeActionLog(AppEnv.mAppContext, "imspan", "chatitemclick", "-", e.getMessage());
                }
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "motionchoice");
            }
        }
    }

    /**
     * Reloads recents from preferences each time the keyboard is opened and hides the recent
     * section when there are none.
     */
    public void notifyEmojiButtonClicked() {
        loadRecentEmojiList();
        if(mRecentEmojiLRU == null || mRecentEmojiLRU.size() == 0) {
            ll_recent.setVisibility(View.GONE);
        } else {
            ll_recent.setVisibility(View.VISIBLE);
        }
        inflateRecentEmojiList();
    }

    private void inflateRecentEmojiList() {
        List<ChatEmoji> recentChatEmojis = getRecentChatEmojis();
        // Reversed so the most recently used emoji appears first in the row.
        Collections.reverse(recentChatEmojis);
        if(ll_recent != null) {
            inflaterEmojiLayout(ll_recent.getContext(), rv_recent, recentChatEmojis);
        }
    }

    public void notifyConfigurationChanged() {
        reloadUI();
    }

    public void notifyOnResume() {
        reloadUI();
    }
}
