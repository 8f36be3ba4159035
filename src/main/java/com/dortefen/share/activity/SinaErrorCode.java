package com.dortefen.share.activity;

/**
 * The outcome of a Weibo share.
 */
public enum SinaErrorCode {
    ERR_OK, ERR_CANCEL, ERR_FAIL
}
