/*
 * Listener set kept in registration order. Every method locks on the instance, a null listener is
 * ignored, and registering the same listener twice keeps one entry. getListeners copies the set,
 * so callers can iterate it without holding the lock.
 */
package com.dortefen.imsg.chatbase.msg;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 持有一组监听者；getListeners 返回当前的快照，遍历期间增删不影响它
 */
public class IMMsgHandle<T> {
    private final Set<T> mListeners = new LinkedHashSet<>();

    public synchronized void register(T listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregister(T listener) {
        mListeners.remove(listener);
    }

    public synchronized Set<T> getListeners() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(mListeners));
    }

    public synchronized void clear() {
        mListeners.clear();
    }
}
