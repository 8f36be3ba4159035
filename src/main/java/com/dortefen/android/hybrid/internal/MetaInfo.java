package com.dortefen.android.hybrid.internal;

/**
 * State that a page shares with the progress views it creates.
 */
public class MetaInfo {
}
