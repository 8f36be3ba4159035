/*
 * Builds a random string of decimal digits of the requested length; a length of 0 or below gives
 * an empty string.
 */
package com.dortefen.commons.deviceinfo;

import java.util.UUID;

/**
 * Random identifiers.
 */
class UUIDUtils {
    /**
     * length random digits, taken from a random UUID.
     */
    static String getUUID(int length) {
        StringBuilder digits = new StringBuilder();
        while (digits.length() < length) {
            String hex = UUID.randomUUID().toString().replace("-", "");
            for (int i = 0; i < hex.length() && digits.length() < length; i += 2) {
                // Each hex pair gives one digit, e.g. "a7" is 167, which gives 7; one UUID yields
                // 16 digits, so longer lengths draw more UUIDs.
                digits.append(Integer.parseInt(hex.substring(i, i + 2), 16) % 10);
            }
        }
        return digits.toString();
    }
}
