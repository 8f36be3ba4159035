package com.dortefen.commons.wlog.switcher;

/**
 * Names of the log switchers.
 */
public class WLogSwitcherKey {
    /**
     * The switch all logging goes through.
     */
    public static final String GATE = "wlog_gate";
}
