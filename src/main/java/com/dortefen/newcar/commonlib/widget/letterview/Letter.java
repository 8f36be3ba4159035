/*
 * Holds one label string drawn by the index strip plus an int index.
 */
package com.dortefen.newcar.commonlib.widget.letterview;

/**
 * The key-word
 */
public class Letter {

    public String key;
    public int index;

    public Letter(String key, int index) {
        this.key = key;
        this.index = index;
    }
}
