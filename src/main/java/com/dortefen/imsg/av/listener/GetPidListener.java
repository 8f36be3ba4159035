package com.dortefen.imsg.av.listener;

/**
 * Receives the pid (the phone bridge id) asked for a callee; errorCode 0 is success.
 */
public interface GetPidListener {
    void onGetPid(int errorCode, String errorMsg, String toId, String pid);
}
