/*
 * Writes any object to a file with Java serialization and reads it back. Streams are closed
 * through closeQuietly, so I/O errors are logged instead of thrown. Callers see a failure only as
 * an unwritten file or a null result.
 */
package com.dortefen.imsg.utils;

import com.dortefen.commons.log.LOGGER;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 内部公用工具类
 */

public class IOUtils {

    private static final String TAG = "IOUtils";

    /**
     * A null argument does nothing. An IOException from close is logged and swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable == null) {
                return;
            }
            closeable.close();
        } catch (IOException ioe) {
            LOGGER.e(TAG, "closeQuietly", ioe);
        }
    }

    /**
     * Every exception, including one for a non-serializable object, is logged and swallowed. The
     * file may be left partly written.
     */
    public static void serializeObject(File file, Object object) {
        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        try {
            fileStream = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(fileStream);
            objectStream.writeObject(object);
        } catch (Exception e) {
            LOGGER.e(TAG, "serializeObject", e);
        } finally {
            closeQuietly(fileStream);
            closeQuietly(objectStream);
        }

    }

    /**
     * Returns null on any failure, and also when the stored object was itself null. On failure it
     * calls deleteOnExit on the file.
     */
    public static Object deserialize(File file) {
        FileInputStream fileStream = null;
        ObjectInputStream objectStream = null;
        try {
            fileStream = new FileInputStream(file);
            objectStream = new ObjectInputStream(fileStream);
            return objectStream.readObject();
        } catch (Exception e) {
            LOGGER.e(TAG, "deserialize", e);
            file.deleteOnExit();
        } finally {
            closeQuietly(fileStream);
            closeQuietly(objectStream);
        }
        return null;
    }

}
