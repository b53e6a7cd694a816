/*
 * Static helpers for AES text encryption, random hex tokens, hex formatting and file MD5 sums.
 * encrypt and decrypt both derive a 128-bit AES key from the app key through generateSecretKey.
 * Both use CFB mode with the same fixed IV, so decrypt reverses encrypt when it is given the same
 * app key. Failures inside the try blocks are caught and produce a null result.
 */
package com.evmenia.vssq.utils;

import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * @说明 加解密工具类
 */
public class CryptoUtils {

    private final static String HEX_CHARS = "0123456789ABCDEF";

    /**
     * CFB works as a stream mode, so with NoPadding the ciphertext is exactly as long as the
     * input: 5 bytes of text encrypt to 5 bytes, which Base64 turns into 8 characters.
     */
    private final static String TRANSFORMATION = "AES/CFB/NoPadding";

    private final static String RNG_ALGORITHM = "SHA1PRNG";

    private final static String IV = "1234567890123456";

    private final static String KEY_ALGORITHM = "AES";

    public static String encrypt(String data, String appKey) {
        String finalData = null;
        // A null appKey throws here, outside the try. If key generation fails it yields null,
        // which makes init throw, and the method then returns null.
        SecretKey secretKey = generateSecretKey(appKey.getBytes());
        try {
            Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION);
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(IV.getBytes()));
            byte[] encryptedData = encryptCipher.doFinal(data.getBytes());
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            finalData = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return finalData;
    }

    public static String decrypt(String data, String appKey) {
        String finalData = null;
        try {
            // DEFAULT decoding also accepts the unwrapped output that encrypt produces.
            byte[] rawData = Base64.decode(data, Base64.DEFAULT);
            SecretKey secretKey = generateSecretKey(appKey.getBytes());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
            Cipher decryptCipher = Cipher.getInstance(TRANSFORMATION);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            byte[] decryptedData = decryptCipher.doFinal(rawData);
            // getBytes in encrypt and new String here both use the platform default charset, which
            // is what lets the round trip return the original text.
            finalData = new String(decryptedData);
        } catch (Exception e) {
        }
        return finalData;
    }

    /**
     * 随机生成20字节的十六进制字符串
     */
    public static String generateRandomHex() {
        String val = null;
        try {
            SecureRandom sr = SecureRandom.getInstance(RNG_ALGORITHM);
            // 20 random bytes become 40 hex characters.
            byte[] ivBytes = new byte[20];
            sr.nextBytes(ivBytes);
            val = toHex(ivBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Null input gives an empty string; otherwise each byte yields two upper-case hex digits.
     */
    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // Masking with 0x0f after the shift drops the sign extension of negative bytes. For -1
        // (0xFF), b >> 4 is -1, the mask turns it into 15, and the output is "FF".
        sb.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
    }

    /**
     * 生成密钥
     *
     * @param keyData 密钥种子
     */
    public static SecretKey generateSecretKey(byte[] keyData) {
        SecretKey secretKey = null;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);
            SecureRandom secureRandom = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// API 17 至 23 (no "Crypto" provider from API 24)
                secureRandom = SecureRandom.getInstance(RNG_ALGORITHM, "Crypto");
            } else {// API 17 以下
                secureRandom = SecureRandom.getInstance(RNG_ALGORITHM);
            }
            // encrypt and decrypt depend on the seeded generator giving the same key for the same
            // keyData.
            secureRandom.setSeed(keyData);
            // 128 is the AES key size in bits.
            keyGenerator.init(128, secureRandom);
            secretKey = keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    /**
     * 获取文件md5值
     */
    public static String fileMd5(File file) {
        String value = null;
        // Directories and missing paths return null without any reading.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Signum 1 reads the digest as a positive number. BigInteger drops leading zero
                // digits, and %032x pads them back, so a digest starting with byte 0x0a still
                // prints as 32 lower-case hex digits.
                BigInteger bi = new BigInteger(1, digest.digest());
                value = String.format("%032x", bi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
