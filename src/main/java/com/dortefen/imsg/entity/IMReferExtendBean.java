package com.dortefen.imsg.entity;

import java.io.Serializable;

/**
 * The raw "referExtend" JSON with its recommendation log.
 */
public class IMReferExtendBean implements Serializable {
    public String beanString;
    public String recomlog;
}
