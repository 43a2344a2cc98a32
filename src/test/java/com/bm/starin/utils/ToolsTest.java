/*
 * Unit tests for the phone and email checks in Tools, each pairing one accepted input with
 * rejected near-misses.
 */
package com.bm.starin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void validatePhoneAcceptsElevenDigitMobileNumbersOnly() {
        assertTrue(Tools.validatePhone("13812345678"));
        assertFalse(Tools.validatePhone("1381234567"));
        assertFalse(Tools.validatePhone("138123456789"));
        // Eleven digits are not enough on their own: this number is expected to fail because of
        // how it starts.
        assertFalse(Tools.validatePhone("12812345678"));
        assertFalse(Tools.validatePhone("138 1234 567"));
    }

    @Test
    public void validateEmailNeedsNameAtAndDottedDomain() {
        assertTrue(Tools.validateEmail("user.name+tag@mail.example.com"));
        assertFalse(Tools.validateEmail("user@example"));
        assertFalse(Tools.validateEmail("user.example.com"));
        assertFalse(Tools.validateEmail("us er@example.com"));
    }
}
