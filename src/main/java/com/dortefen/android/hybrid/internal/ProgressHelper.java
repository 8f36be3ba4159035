package com.dortefen.android.hybrid.internal;

/**
 * The progress state of one CommonWebFragment.
 */
public class ProgressHelper extends MetaInfo {
}
