/*
 * Converts bytes to and from lowercase hex text, and strings to and from UTF-8 bytes. Only static
 * helpers; the private constructor blocks instances.
 */
package com.sellelia.jewels.utils;

import java.nio.charset.StandardCharsets;

public final class Codecs {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Codecs() {
    }

    /** Two hex digits per byte, high nibble first. */
    public static byte[] fromHex(String hex) {
        // An odd-length string drops its last digit, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: byte -1 shifted right by 4 is still -1, which masks
            // to 15 and gives 'f'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    public static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String newString(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
