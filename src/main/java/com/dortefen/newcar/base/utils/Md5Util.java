/*
 * Computes MD5 digests as 32-character lowercase hex strings, either for a string's bytes or for a
 * file's contents read in 8 KB chunks. Errors are logged and an empty string is returned instead
 * of an exception.
 */
package com.dortefen.newcar.base.utils;

import com.dortefen.newcar.base.logger.LOGGER;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final String TAG = "Md5Util";

    //32位加密
    public static String MD532(String str) {
        StringBuffer buf = new StringBuffer("");
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes differently if
            // that charset differs.
            md5.update(str.getBytes());
            byte b[] = md5.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values are shifted into 0..255, and values
                // below 16 get a leading zero: byte -1 becomes 255 and "ff", byte 10 becomes "0a".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            LOGGER.e("Exception", "", e);
        }
        return buf.toString();
    }

    /**
     * 计算MD5
     */
    public static String calculateMD5(File file) {
        String md5 = "";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e(TAG, "不支持MD5算法", e);
            return "";
        }
        InputStream in;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            LOGGER.e(TAG, "没有找到匹配的MD5待验证文件", e);
            return "";
        }
        byte[] buffer = new byte[8192];
        int len;
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            // 计算出来的数据存在digest中，先取16个字节
            byte[] data = digest.digest();
            // 再转成16进制，后续计算
            md5 = String.format("%32s", new BigInteger(1, data).toString(16)).replace(' ', '0');
        } catch (IOException e) {
            LOGGER.e(TAG, "读取MD5待验证文件异常", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LOGGER.e(TAG, "关闭MD5输入流异常", e);
            }
        }
        return md5;
    }
}
