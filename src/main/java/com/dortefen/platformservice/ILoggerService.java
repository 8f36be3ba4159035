package com.dortefen.platformservice;

/**
 * The app's log: level 0 debug, 1 info, 2 warn, 3 error, 4 fatal.
 */
public interface ILoggerService extends IService {
    void log(int level, String tag, String msg, Throwable throwable);
}
