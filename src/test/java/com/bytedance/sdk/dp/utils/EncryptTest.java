/*
 * Tests Encrypt. encode with a key and salt must change the text and decode back only with the
 * same key, giving null for another key or for null input. sign must give the same value for its
 * arguments in any order and a different one when a value changes.
 */
package com.bytedance.sdk.dp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    @Test
    public void payloadOpensOnlyWithItsKeyAndSalt() {
        String salt = "q7Lm2x";
        String encoded = Encrypt.encode("together", "[{\"a\":1}]", salt);
        assertNotEquals("[{\"a\":1}]", encoded);
        assertEquals("[{\"a\":1}]", Encrypt.decode("together", encoded, salt));
        assertNull(Encrypt.decode("other", encoded, salt));
        assertNull(Encrypt.decode("together", null, salt));
    }

    @Test
    public void signatureDoesNotDependOnOrder() {
        assertEquals(Encrypt.sign("n", "k", "1"), Encrypt.sign("1", "n", "k"));
        assertNotEquals(Encrypt.sign("n", "k", "1"), Encrypt.sign("n", "k", "2"));
    }
}
