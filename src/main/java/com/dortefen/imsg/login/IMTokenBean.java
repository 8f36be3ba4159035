package com.dortefen.imsg.login;

import com.dortefen.commons.entity.BaseType;

/**
 * The IM token swapped for a PPU; errorCode 3 means the PPU is no longer valid.
 */
public class IMTokenBean implements BaseType {
    public int errorCode;
    public String errorMessage;
    public String token;
    /** The user source the token was asked for. */
    public String source;
}
