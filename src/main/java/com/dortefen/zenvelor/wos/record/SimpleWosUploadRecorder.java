/*
 * Keeps upload progress records on disk as one small binary file per upload, named after its sha1
 * inside a record directory. write stores status, uploadTime, offset and sliceSize in that order,
 * and read decodes them in the same order, so both layouts must change together. Both methods turn
 * any failure into a null or false return plus a log line instead of throwing.
 */
package com.dortefen.zenvelor.wos.record;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.wos.upload.FileConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleWosUploadRecorder implements WosUploadRecorder {

    protected final File mRecordDir;

    public SimpleWosUploadRecorder(File recordDir) {
        mRecordDir = recordDir;
        // A plain file at the record path would block mkdirs, so it is removed first and the
        // directory is created in its place.
        if (recordDir.exists() && recordDir.isFile()) {
            recordDir.delete();
        }
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    @Override
    public WosRecordConfig read(FileConfig fileConfig) {
        // Records are keyed by sha1 alone, so FileConfigs that share a sha1 also share one record.
        File file = new File(mRecordDir, fileConfig.sha1);
        if (file.isFile() && file.exists()) {
            DataInputStream ois = null;
            try {
                ois = new DataInputStream(new FileInputStream(file));
                // Reads int, long, int, int (20 bytes) in write's order; a shorter file throws
                // EOFException, which the catch turns into a null return.
                WosRecordConfig recordConfig = new WosRecordConfig.Builder()
                    .status(ois.readInt())
                    .uploadTime(ois.readLong())
                    .offset(ois.readInt())
                    .sliceSize(ois.readInt())
                    .build();
                LOGGER.d("Wos", "read recordConfig=" + recordConfig + " for " + fileConfig);
                return recordConfig;
            } catch (Throwable t) {
                LOGGER.d("Wos", "read recordConfig for " + fileConfig + " fail.", t);
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean write(FileConfig fileConfig, WosRecordConfig recordConfig) {
        boolean result = false;
        if (fileConfig == null || recordConfig == null) {
            return false;
        }
        // A zero or negative uploadTime is refused without touching disk, leaving any earlier
        // record in place.
        if (recordConfig.uploadTime <= 0) {
            return false;
        }
        File file = new File(mRecordDir, fileConfig.sha1);
        DataOutputStream oos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates the file, so each write replaces the previous record
            // rather than appending.
            oos = new DataOutputStream(new FileOutputStream(file));
            oos.writeInt(recordConfig.status);
            oos.writeLong(recordConfig.uploadTime);
            oos.writeInt(recordConfig.offset);
            oos.writeInt(recordConfig.sliceSize);
            oos.flush();
            result = true;
            LOGGER.d("Wos", "write recordConfig=" + recordConfig + " for " + fileConfig);
        } catch (Throwable t) {
            LOGGER.d("Wos", "write " + recordConfig + " for " + fileConfig + " fail.", t);
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean delete(FileConfig fileConfig, WosRecordConfig recordConfig) {
        if (fileConfig == null) {
            return false;
        }
        File file = new File(mRecordDir, fileConfig.sha1);
        LOGGER.d("Wos", "delete recordConfig=" + recordConfig + " for " + fileConfig);
        // recordConfig only feeds the log. A record that is already absent counts as deleted and
        // returns true.
        return file.exists() ? file.delete() : true;
    }
}
