/*
 * One emoji: its image resource id and its text form.
 */
package com.dortefen.imsg.chat.view.emoji;

/**
 * 一个表情：文字形式（如 "[微笑]"）与它的图片资源
 */
public class ChatEmoji {
    /** 图片资源 id */
    private int id;
    /** 文本中的表情字符 */
    private String character;

    /**
     * Empty constructor; the fields are then filled through the setters.
     */
    public ChatEmoji() {
    }

    /**
     * The id is a drawable resource, and character is the bracket text matched in messages.
     */
    public ChatEmoji(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
