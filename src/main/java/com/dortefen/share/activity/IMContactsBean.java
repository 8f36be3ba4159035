package com.dortefen.share.activity;

import java.io.Serializable;

/**
 * An IM contact that content can be shared to.
 */
public class IMContactsBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
