package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * A user agreement shown on the login pages: its title (e.g. 《隐私政策》) and link.
 */
public class ProtocolBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String protocolName;
    public String protocolLink;
}
