package com.bralerix.datacollect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LuhnTest {

    @Test
    public void checkDigitsAndValidation() {
        assertEquals(3, Luhn.checkSum("79927398713"));
        assertEquals(3, Luhn.checkSum("7992739871", true));
        assertTrue(Luhn.validate("79927398713"));
        assertTrue(Luhn.validate("4539578763621486"));
        assertFalse(Luhn.validate("79927398710"));
        assertFalse(Luhn.validate("05"));
        assertEquals(7, Luhn.sumToSingleDigit(16));
    }

    @Test
    public void nonDigitsFail() {
        assertEquals(-1, Luhn.checkSum("79a27398713"));
        assertFalse(Luhn.validate("7992739871a"));
        assertFalse(Luhn.validate("ab"));
    }
}
