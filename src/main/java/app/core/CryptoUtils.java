package app.core;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Value cipher of the encrypted ads database. Encryption is deterministic (fixed key, AES/ECB), so
 * an encrypted where-argument matches the stored encrypted value.
 */
public class CryptoUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "ads-store-key-16".getBytes(UTF8);
    private static final byte[] SALT = "v1:".getBytes(UTF8);

    /** Joins the fixed salt and the value bytes; decryption strips the salt again. */
    public static byte[] joinBytes(byte[] data) {
        byte[] joined = Arrays.copyOf(SALT, SALT.length + data.length);
        System.arraycopy(data, 0, joined, SALT.length, data.length);
        return joined;
    }

    public static String encrypt(byte[] data) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null for null or undecryptable text. */
    public static String decryptString(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(plain, SALT.length, plain.length - SALT.length, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    public static int decryptInt(String text) {
        try {
            return Integer.parseInt(decryptString(text).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long decryptLong(String text) {
        try {
            return Long.parseLong(decryptString(text).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
