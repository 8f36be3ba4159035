package com.dortefen.commons.wlog.tag;

/**
 * Gives the tag a log line is written under when the caller gives none.
 */
public abstract class ITagProvider {
    public abstract String tag();
}
