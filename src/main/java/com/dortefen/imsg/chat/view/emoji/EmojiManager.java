/*
 * Single holder of the emoji parser used to turn emoji text into images.
 */
package com.dortefen.imsg.chat.view.emoji;

/**
 * 持有 IM 初始化时设置的表情解析器，消息体据此把表情文字转成图片
 */
public class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    /**
     * A raw type, so the emoji type is not checked.
     */
    private IEmojiParser mEmojiParser;

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any parser set before.
     */
    public void setEmojiPaser(IEmojiParser emojiParser) {
        mEmojiParser = emojiParser;
    }

    /**
     * 未设置时为 null
     */
    public IEmojiParser getEmojiParser() {
        // Returns null until setEmojiPaser is called, so callers must check.
        return mEmojiParser;
    }
}
