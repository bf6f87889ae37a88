/*
 * Checks the result code KeyValueValidator gives for each rule on an event key and its property
 * map. The rules cover empty or $-prefixed keys, over-long keys and property keys, and $-prefixed
 * values.
 */
package com.wellevia.dfga.sdk.utils;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class KeyValueValidatorTest {
    /**
     * 51 characters: five 10-character blocks plus a trailing x.
     */
    private static final String LONG_KEY = "k123456789k123456789k123456789k123456789k123456789x";

    private static Map<String, String> entry(String key, String value) {
        return Collections.singletonMap(key, value);
    }

    @Test
    public void eachErrorCodeIsAnswered() {
        Map<String, String> fine = new HashMap<>();
        fine.put("level", "3");
        assertEquals(APIErrorCode.API_OK, KeyValueValidator.validateKeyValue("level_up", fine));
        // The empty key gets the prefix code, not a code of its own.
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, KeyValueValidator.validateKeyValue("", fine));
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, KeyValueValidator.validateKeyValue("$os", fine));
        assertEquals(APIErrorCode.KEY_IS_TOO_LONG, KeyValueValidator.validateKeyValue(LONG_KEY, fine));
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, KeyValueValidator.validateKeyValue("k", entry("$a", "1")));
        assertEquals(APIErrorCode.INVALID_VALUE_PREFIX, KeyValueValidator.validateKeyValue("k", entry("a", "$1")));
        assertEquals(APIErrorCode.KEY_IS_TOO_LONG, KeyValueValidator.validateKeyValue("k", entry(LONG_KEY, "1")));
    }
}
