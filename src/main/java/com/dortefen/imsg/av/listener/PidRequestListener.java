package com.dortefen.imsg.av.listener;

/**
 * Asks the business side for the pid of a callee; the answer goes to the given listener.
 */
public interface PidRequestListener {
    void onRequestPid(String toId, GetPidListener listener);
}
