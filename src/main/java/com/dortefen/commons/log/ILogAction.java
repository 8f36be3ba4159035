/*
 * Contract for a log file store that appends entries, deletes old output and reports its file,
 * directory and zip paths.
 */
package com.dortefen.commons.log;

import java.io.IOException;

public interface ILogAction {

    void writeLogToFile(String content) throws IOException;

    void deleteExpiredLog();

    String getFilePath();

    String getFileDir();

    String getZipPath();
}
