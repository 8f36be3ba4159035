/*
 * Serves one url's cache as a single RandomAccessFile whose current path, held in file, is the
 * only completion state. While incomplete, data goes to a sibling path with the ".download"
 * suffix, opened read-write; complete() closes it, renames it to the final path and reopens it
 * read-only. isCompleted() reads only that file name, so write() and complete() both become no-ops
 * once the rename has happened. Every I/O method is synchronized on the instance, so one thread's
 * seek cannot move the pointer between another thread's seek and read or write.
 */
package com.zenvelor.videocache.file;

import com.zenvelor.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The cache file of one url. Ranges are written at their offsets into "&lt;name&gt;.download";
 * once the whole source is cached, {@link #complete()} renames it to its final name.
 */
public class LocalCacheFile {

    /**
     * isCompleted() treats a current file name that ends with this suffix as the only sign of an
     * unfinished cache.
     */
    private static final String TEMP_POSTFIX = ".download";

    private final File completedFile;
    /**
     * Holds the temp path until complete() repoints it at completedFile after a successful rename.
     */
    public File file;
    private RandomAccessFile dataFile;

    public LocalCacheFile(File completedFile) throws ProxyCacheException {
        this.completedFile = completedFile;
        File parent = completedFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new ProxyCacheException("cannot create cache dir " + parent);
        }
        boolean completed = completedFile.exists();
        // An existing final file counts as fully cached and is opened "r". Otherwise "a.mp4"
        // becomes "a.mp4.download", opened "rw", which creates it if it is absent.
        this.file = completed ? completedFile : new File(completedFile.getPath() + TEMP_POSTFIX);
        try {
            this.dataFile = new RandomAccessFile(file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("cannot open cache file " + file, e);
        }
    }

    public File getFile() {
        return file;
    }

    public File getCompletedFile() {
        return completedFile;
    }

    public String getFileName() {
        return file.getName();
    }

    public synchronized long available() throws ProxyCacheException {
        try {
            // The length is the end of the furthest write, not a count of cached bytes: writing 10
            // bytes at offset 1000 into an empty file gives 1010.
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException("cannot read length of " + file, e);
        }
    }

    /** Reads up to length bytes at offset into buffer; returns the count, or -1 at the end. */
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            // May return fewer than length bytes; returns -1 when offset is at or past the file's
            // end.
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("cannot read " + file + " at " + offset, e);
        }
    }

    public synchronized void write(byte[] data, long offset, int length) throws ProxyCacheException {
        // A completed file is open read-only, so writes to it are dropped.
        if (isCompleted()) {
            return;
        }
        try {
            dataFile.seek(offset);
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("cannot write " + file + " at " + offset, e);
        }
    }

    public synchronized boolean isCompleted() {
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        // If the rename fails, the handle stays closed and file still names the temp path.
        close();
        if (!file.renameTo(completedFile)) {
            throw new ProxyCacheException("cannot rename " + file + " to " + completedFile);
        }
        // file changes only after a successful rename, so isCompleted() turns true only then.
        file = completedFile;
        try {
            dataFile = new RandomAccessFile(file, "r");
        } catch (IOException e) {
            throw new ProxyCacheException("cannot open cache file " + file, e);
        }
    }

    public synchronized void close() throws ProxyCacheException {
        try {
            dataFile.close();
        } catch (IOException e) {
            throw new ProxyCacheException("cannot close " + file, e);
        }
    }
}
