// Stand-in for the IM client SDK (com.common.gmacs), which is not served: SDK constants.
package com.common.gmacs.core;

public class Gmacs {
    public enum TalkType {
        TALKTYPE_NORMAL(1),
        TALKTYPE_GROUP(2);

        private final int value;

        TalkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
