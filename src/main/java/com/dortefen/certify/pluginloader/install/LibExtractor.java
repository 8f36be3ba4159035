/*
 * Copies every .so file lying directly under lib/<abi>/ of an apk into a work directory. The
 * constructor creates the directory and waits for an exclusive lock on a lock file inside it.
 * extract must therefore run between construction and close, and close releases the lock and
 * deletes the lock file.
 */
package com.dortefen.certify.pluginloader.install;

import com.dortefen.certify.pluginloader.utils.FileUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the native libraries of one ABI (lib/&lt;abi&gt;/*.so) from a plugin apk, holding a lock
 * on the target directory meanwhile.
 */
final class LibExtractor implements Closeable {

    private final File apkFile;
    private final File workDir;
    private final String abi;
    private final RandomAccessFile lockFile;
    private final FileChannel lockChannel;
    final FileLock lock;

    LibExtractor(File apkFile, File workDir, String abi) throws IOException {
        this.apkFile = apkFile;
        this.workDir = workDir;
        this.abi = abi;
        if (!workDir.exists()) {
            // If the directory cannot be made, opening the lock file below throws.
            workDir.mkdirs();
        }
        lockFile = new RandomAccessFile(new File(workDir, "extract.lock"), "rw");
        lockChannel = lockFile.getChannel();
        // Waits while another process holds this lock; an overlapping lock from within the same
        // process throws instead.
        lock = lockChannel.lock();
    }

    void extract() throws IOException {
        String prefix = "lib/" + abi + "/";
        ZipFile zip = new ZipFile(apkFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")) {
                    continue;
                }
                String fileName = name.substring(prefix.length());
                // Only names one level deep are kept. Entries like lib/<abi>/sub/x.so or names
                // containing ".." are skipped and cannot write outside workDir.
                if (fileName.contains("/") || fileName.contains("..")) {
                    continue;
                }
                // An existing file with the same name is overwritten.
                FileUtils2.copy(zip.getInputStream(entry), new FileOutputStream(new File(workDir, fileName)));
            }
        } finally {
            zip.close();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if (lock.isValid()) {
                lock.release();
            }
        } finally {
            lockChannel.close();
            lockFile.close();
            // The lock file is removed even when releasing the lock throws.
            new File(workDir, "extract.lock").delete();
        }
    }
}
