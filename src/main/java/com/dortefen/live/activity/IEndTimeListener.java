package com.dortefen.live.activity;

/**
 * Implemented by the live pages: the room tells them when it started, how many watch and the
 * server time, which the ending screen shows.
 */
public interface IEndTimeListener {

    /** Start of the live in epoch milliseconds, as text. */
    void setStartTime(String startTime);

    void setWatcherNum(int watcherNum);

    void setServerTime(String serverTime);
}
