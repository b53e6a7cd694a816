/*
 * Computes lowercase hex MD5 strings for files, streams and strings, and compares two files by
 * content. File and stream hashing read 1024-byte chunks into one shared static digest and turn
 * its result into text with bytesToHex. String hashing builds its own digest and formats the bytes
 * separately.
 */
package com.evmenia.vssq.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Indexed by a 4-bit value from 0 to 15 to give one hex character.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /** MD5 摘要计算(byte[]). */
    protected static MessageDigest md5Digest = null;

    static {
        try {
            Md5Util.md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓冲区大小
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * 计算文件的MD5.
     */
    public static String getFileMd5(File file) throws IOException {
        InputStream fis;
        fis = new FileInputStream(file);
        byte[] buffer = new byte[BUFFER_SIZE];
        int numRead = 0;
        // All file and stream calls share this one digest. It is reset first, so a call whose read
        // failed midway leaves nothing in it for the next one.
        md5Digest.reset();
        try {
            // Stops once read returns -1 at end of file.
            while ((numRead = fis.read(buffer)) > 0) {
                md5Digest.update(buffer, 0, numRead);
            }
        } finally {
            fis.close();
        }
        // digest() finishes the hash and also resets the shared digest for the next use.
        return bytesToHex(md5Digest.digest());
    }

    /**
     * 计算文件流的MD5.
     * @param stream InputStream
     * @return MD5字符串
     * @throws IOException
     */
    public static String getStreamMd5(InputStream stream) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int numRead = 0;
        md5Digest.reset();
        while ((numRead = stream.read(buffer)) > 0) {
            md5Digest.update(buffer, 0, numRead);
        }
        // Closes the stream it was given, so the caller cannot read from it afterwards.
        stream.close();
        return bytesToHex(md5Digest.digest());
    }

    /**
     * 转换为16进制格式.
     *
     * @param fs 要转换的byte[]
     * @return 16进制字符串
     */
    private static String bytesToHex(byte[] fs) {
        return bytesToHex(fs, 0, fs.length);
    }

    /**
     * 转换为16进制格式.
     *
     * @param buf 要转换的byte[]
     * @param offset 偏移量
     * @param len 长度
     * @return 16进制字符串
     */
    private static String bytesToHex(byte[] buf, int offset, int len) {
        // Each byte becomes exactly two characters, so the length is known in advance.
        StringBuffer buffer = new StringBuffer(len * 2);
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            appendHexByte(buf[i], buffer);
        }
        return buffer.toString();
    }

    /**
     * 将byte转换为16进制并追加到buffer.
     *
     * @param b 要转换的byte
     */
    private static void appendHexByte(byte b, StringBuffer buffer) {
        // The mask keeps the high nibble in 0 to 15 even for negative bytes. 0xA7 (-89) gives
        // index 10, 'a', and then 7, '7', producing "a7".
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];
        buffer.append(c0);
        buffer.append(c1);
    }

    /**
     * 比较两个文件是否为同一路径或MD5相同.
     * @throws IOException IOException
     */
    public static boolean isSameContent(File sourceFile, File saveFile) throws IOException {
        // Identical absolute paths return true without reading either file. Otherwise both files
        // are hashed in full, and an unreadable file throws IOException.
        if (sourceFile.getAbsolutePath().equals(saveFile.getAbsolutePath())) {
            return true;
        } else {
            String sourceMD5 = Md5Util.getFileMd5(sourceFile);
            String saveMD5 = Md5Util.getFileMd5(saveFile);
            if (TextUtils.equals(sourceMD5, saveMD5)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 计算字符串的MD5, 空字符串返回"".
     */
    public static String getStringMd5(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String str = "";
        try {
            // A fresh instance here, so this method leaves the shared digest untouched.
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset before hashing.
            byte b[] = md.digest(data.getBytes());
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed: -1 becomes 255 and is written "ff".
                if (i < 0) {
                    i += 256;
                }
                // Values below 16 get a leading zero, so 5 becomes "05" and every byte takes two
                // characters.
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            str = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }
}
