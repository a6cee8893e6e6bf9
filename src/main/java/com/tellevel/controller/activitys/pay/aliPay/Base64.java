package com.tellevel.controller.activitys.pay.aliPay;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) used by utils/AES for the request sign.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Encodes the bytes on one line, without line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes a Base64 string; line breaks and other whitespace in it are ignored.
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
