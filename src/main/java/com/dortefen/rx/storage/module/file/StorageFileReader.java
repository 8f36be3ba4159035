/*
 * Reads a file through one DataInputStream opened in the constructor. All read methods consume
 * that same stream in sequence, so the order of calls decides what each one sees: for example,
 * readLong followed by readContent returns everything after the first eight bytes. If opening
 * fails the stream stays null, and every method then returns -1, null or an empty buffer. IO
 * errors are printed and replaced by those same sentinels. safeClose releases the stream and
 * should follow the last read.
 */
package com.dortefen.rx.storage.module.file;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageFileReader {

    public File mFile;
    public DataInputStream mInputStream;
    public final static int BUFFER = 1024;

    public StorageFileReader(File file) {
        // A missing file only prints FileNotFoundException here and leaves mInputStream null.
        mFile = file;
        try {
            mInputStream = new DataInputStream(new FileInputStream(mFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one byte as 0 to 255, or -1 at end of stream or with no stream. An IOException
     * returns 0 because size starts at 0.
     */
    private int read() {
        if (mInputStream == null) {
            return -1;
        }

        int size = 0;
        try {
            size = mInputStream.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Loops because a single read may return fewer bytes than asked: for length 10 it may read 6
     * and then 4. A short stream leaves trailing zeros in the returned buffer after printing the
     * IOException. With no stream it returns an all-zero buffer of the requested length.
     */
    private byte[] streamToBytes(int length) {
        byte[] buffer = new byte[length];

        try {
            if (mInputStream == null)
                return buffer;

            int count = 0;
            while (count < length) {
                int n = mInputStream.read(buffer, count, length - count);
                if (n == -1) {
                    break;
                }
                count += n;
            }
            if (count != length) {
                throw new IOException("Expected " + length + " bytes, read " + count + " bytes");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Returns the count actually read, which may be less than buffer.length, or -1 at end of
     * stream.
     */
    public int read(byte[] buffer) {
        if (mInputStream == null)
            return -1;

        try {
            return mInputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public String readContent() {
        // Collects the rest of the stream in 1024-byte chunks. A stream already at its end yields
        // "" rather than null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER);
        byte[] buf = new byte[BUFFER];
        int len;

        try {
            if (mInputStream == null)
                return null;
            while ((len = mInputStream.read(buf, 0, BUFFER)) != -1) {
                baos.write(buf, 0, len);
            }
            buf = baos.toByteArray();
            // Decodes with the platform default charset.
            return new String(buf);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads four big-endian bytes. A failure returns -1, which cannot be told apart from a stored
     * -1.
     */
    public int readInt() {
        if (mInputStream == null)
            return -1;

        try {
            return mInputStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads eight big-endian bytes, with the same -1 ambiguity as readInt.
     */
    public long readLong() {
        if (mInputStream == null)
            return -1;

        try {
            return mInputStream.readLong();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Behaves like readContent but reads in 4096-byte chunks. Closing a ByteArrayOutputStream has
     * no effect on its bytes.
     */
    public String readString() {
        if (mInputStream == null)
            return null;

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER * 4];
            int length = -1;
            while ((length = mInputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            return new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * mInputStream is not set to null, so reads after this hit the closed stream and return their
     * error sentinels.
     */
    public void safeClose() {
        try {
            if (mInputStream != null)
                mInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
