/*
 * Persistent log contract: writes leveled, tagged entries and uploads stored log files, either all
 * of them, one date's, or those of the closest days. Each upload reports success and a hint
 * through SimpleCallback.
 */
package com.dortefen.platformservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Date;

public interface IPersistLogService extends IService{

    /**
     * Levels rise in severity from 0 (verbose) to 5 (fatal). LEVEL_NONE is 6.
     */
    int LEVEL_VERBOSE = 0;
    int LEVEL_DEBUG = 1;
    int LEVEL_INFO = 2;
    int LEVEL_WARNING = 3;
    int LEVEL_ERROR = 4;
    int LEVEL_FATAL = 5;
    int LEVEL_NONE = 6;


    /**
     * logLevel is meant to be one of the LEVEL_ constants above.
     */
    void write(@LogLevel int logLevel, String tag, String content, Object... args);

    /**
     * 上传全部日志文件
     * @param callback
     */
    void uploadAllLogFiles(SimpleCallback callback);

    /**
     * 上传指定日期的日志文件
     * @param commitTextLog
     * @param callback
     */
    void uploadLogFileForCertainDate(Date commitTextLog, SimpleCallback callback);

    void uploadLogFilesForClosestDays(int days, SimpleCallback callback);


    interface SimpleCallback{

        void onResult(boolean isSuccess, String hint);

    }



    /**
     * With SOURCE retention this annotation is discarded at compile time. It lists no allowed
     * values, so it enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface LogLevel {
    }

}
