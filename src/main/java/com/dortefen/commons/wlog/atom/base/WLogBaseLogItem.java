package com.dortefen.commons.wlog.atom.base;

/**
 * One log entry: what it says, with the thread and tag it was written from.
 */
public abstract class WLogBaseLogItem {
    private String threadName;
    private String tag;
    private String stacktrace;

    public void init(String threadName, String tag) {
        this.threadName = threadName;
        this.tag = tag;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getTag() {
        return tag;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    /**
     * The text of the entry.
     */
    public abstract String content();

    @Override
    public String toString() {
        return "[" + threadName + "] " + content();
    }
}
