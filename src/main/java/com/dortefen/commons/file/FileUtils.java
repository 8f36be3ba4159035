/*
 * Deletes single files and whole folder trees by recursion, and copies one file to another through
 * a fixed buffer after creating the target's missing folders.
 */
package com.dortefen.commons.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it. False when nothing was deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles gives null when a folder cannot be read, and then the folder itself is deleted
        // with no child pass first.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because a folder must be empty before delete
                // succeeds; a child's result is ignored, so one that stays makes the folder's
                // delete return false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies a file, creating the target's folder; an existing target is overwritten.
     */
    public static void copyFile(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close the output before the input, and the input is
                // still closed when opening the output throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
