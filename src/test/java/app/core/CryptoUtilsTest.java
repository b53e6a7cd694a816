package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The value cipher of the encrypted ads database (AdsDatabase encodes values and where-arguments). */
public class CryptoUtilsTest {

    private static String enc(String value) {
        return CryptoUtils.encrypt(CryptoUtils.joinBytes(value.getBytes()));
    }

    @Test
    public void storedTextDecryptsBackToItsValue() {
        assertEquals("https://x.example/a.png", CryptoUtils.decryptString(enc("https://x.example/a.png")));
        assertEquals(42, CryptoUtils.decryptInt(enc(String.valueOf(42))));
        assertEquals(1700000000123L, CryptoUtils.decryptLong(enc(String.valueOf(1700000000123L))));
    }

    @Test
    public void sameValueGivesSameTextSoWhereArgumentsMatch() {
        assertEquals(enc("godin-1"), enc("godin-1"));
        assertNotEquals(enc("godin-1"), enc("godin-2"));
    }

    @Test
    public void missingOrBadTextGivesNullOrZero() {
        assertNull(CryptoUtils.decryptString(null));
        assertEquals(0, CryptoUtils.decryptInt(null));
        assertEquals(0L, CryptoUtils.decryptLong("not-cipher-text"));
        assertEquals(0, CryptoUtils.decryptInt(enc("abc")));
    }
}
