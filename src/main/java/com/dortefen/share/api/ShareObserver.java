/*
 * Process-wide broadcast bus. Listeners register once on the lazily created singleton, and
 * fireUpdate hands every key and payload to each registered listener, so each listener must filter
 * keys itself.
 */
package com.dortefen.share.api;

import java.io.ObjectStreamException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可通用观察者模式工具
 */

public class ShareObserver {

    /**
     * Copy-on-write, so fireUpdate iterates a snapshot and listeners may register or unregister
     * during a notification without a ConcurrentModificationException.
     */
    private final List<ObserverListener> listeners = new CopyOnWriteArrayList<>();

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public static ShareObserver getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM
     * class-initialisation lock ensures it is built once.
     */
    private static final class Holder {
        private static ShareObserver instance = new ShareObserver();
    }

    private ShareObserver() {
    }

    public <Result> void fireUpdate(String key, Result data) {
        if (listeners.isEmpty()) {
            return;
        }
        //noinspection unchecked
        for (ObserverListener listener: listeners) {
            if(listener != null) {
                listener.notifyAll(key, data);
            }
        }
    }

    public void register(ObserverListener listener) {
        // Dedupes by equals, so a listener registered twice is notified once.
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ObserverListener listener) {
        if(listener != null) {
            listeners.remove(listener);
        }
    }

    public interface ObserverListener<Result> {
        /**
         * 收到观察者通知
         * @param key 事件标识
         * @param data 数据载体，如果不需要传递数据，传 null
         */
        void notifyAll(String key, Result data);
    }

}
