/*
 * Builds a log tag holding the source location of the code that called the logging classes, such
 * as "(Foo.java:42)". tag() reads the GATE switcher and, when it is present and on, takes the
 * current thread's stack and asks getStackOffset for the first frame past the WLog and LOGGER
 * frames. When no such frame is found, the tag falls back to DEFAULT_TAG. When the switcher is
 * missing or off, tag() returns an empty string.
 */
package com.dortefen.commons.wlog.tag;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;

public class StackTagProvider extends ITagProvider {

    @Override
    public String tag() {
        final WLogSwitcher logSwitcher = WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.GATE);
        // Stays empty unless the gate switcher is present and on.
        String tag = "";
        if (logSwitcher != null && logSwitcher.state()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            final int stackOffset = getStackOffset(stackTraceElements);
            // An offset of i + 2 can reach past the end of a short stack, so it is bounds-checked
            // here as well as checked for -1.
            if (stackOffset != -1 && stackOffset < stackTraceElements.length) {
                tag = stackTraceElements[stackOffset].toString();
                // Keeps only the part from the last '(' onward, so "a.b.Foo.run(Foo.java:42)"
                // becomes "(Foo.java:42)".
                tag = tag.substring(tag.lastIndexOf('('));
            } else {
                //兜底使用小写wuba
               tag =  DEFAULT_TAG;
            }
        }
        return tag;
    }

    private static final String DEFAULT_TAG = "wuba";

    private int getStackOffset(StackTraceElement[] caller) {
        // Only the first MAX_STACK_OFFSET - 1 = 6 frames are scanned, so caller[i + 1] reads no
        // further than index 6.
        for (int i = 0; i < MAX_STACK_OFFSET - 1; i++) {
            String clazzName = caller[i].getClassName();
            if (WLOG_CLASS_NAME.compare(clazzName)) {
                String next = caller[i + 1].getClassName();
                if (LOGGER_CLASS_NAME.compare(next)) {
                    // When a WLog frame is followed by a LOGGER frame, the frame after LOGGER is
                    // the caller: WLog at 3 and LOGGER at 4 give offset 5.
                    return i + 2;
                }

                // When WLog calls itself, the scan moves on. With WLog at 3 and 4 and app code at
                // 5, the loop returns 5 when i is 4.
                if (WLOG_CLASS_NAME.compare(next) || LOGGER_CLASS_NAME.compare(next)) {
                    continue;
                } else {
                    return i + 1;
                }
            }
        }
        // A result of -1 means no WLog frame was found in the window, which makes tag() use
        // DEFAULT_TAG.
        return -1;
    }

    private final static int MAX_STACK_OFFSET = 7;
    public final static char STACK_TRACE_TAG_PREFIX = '(';
    private final static FastCompareString LOGGER_CLASS_NAME = new FastCompareString(LOGGER.class.getName());
    private final static FastCompareString WLOG_CLASS_NAME = new FastCompareString(WLog.class.getName());

    private static class FastCompareString {
        final String key;
        final int hashcode;

        public FastCompareString(String key) {
            this.key = key;
            // The hash is computed once, so each compare only pays for the other string's hash.
            this.hashcode = key.hashCode();
        }

        public boolean compare(String other) {
            if (this.key == null || other == null) {
                return false;
            }
            // Differing lengths, then differing hashes, reject a match cheaply, and equals runs
            // only for likely matches.
            if (this.key.length() != other.length()) {
                return false;
            }
            if (this.hashcode != other.hashCode()) {
                return false;
            }
            return this.key.equals(other); // do string compare
        }
    }
}
