package com.dortefen.imsg.video.views;

/**
 * Where the chat card of a media message sits on screen, so that the full-screen image can grow
 * out of it and shrink back into it.
 */
public class AnimateParam {
    public final int chatCardWidth;
    public final int chatCardHeight;
    public final int chatCardX;
    public final int chatCardY;
    public final long animationDuration;
    public final boolean needEnterAnimation;

    public AnimateParam(int chatCardWidth, int chatCardHeight, int chatCardX, int chatCardY,
                        long animationDuration, boolean needEnterAnimation) {
        this.chatCardWidth = chatCardWidth;
        this.chatCardHeight = chatCardHeight;
        this.chatCardX = chatCardX;
        this.chatCardY = chatCardY;
        this.animationDuration = animationDuration;
        this.needEnterAnimation = needEnterAnimation;
    }
}
