package com.tellevel.view;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into pinyin initials, used as sort keys for city and keyword lists.
 * Common characters (GB2312 level 1, which that code page orders by pinyin) map to the first
 * letter of their reading; Latin letters pass through upper-cased; other characters are kept.
 */
public class CharacterParser {

    /** First GB2312 code of each initial's block; the last entry closes the Z block. */
    private static final int[] BLOCK_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };
    /** Initials of the blocks above (there are no readings starting with I, U or V). */
    private static final char[] BLOCK_LETTER = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'W', 'X', 'Y', 'Z'
    };

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    /**
     * The pinyin initial of a common Chinese character, the upper-case form of a Latin letter,
     * or the character itself for anything else (digits, rare characters, punctuation).
     */
    public char convert(char c) {
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < BLOCK_LETTER.length; i++) {
            if (code >= BLOCK_START[i] && code < BLOCK_START[i + 1]) {
                return BLOCK_LETTER[i];
            }
        }
        return c;
    }

    /**
     * Converts every character of the text with {@link #convert(char)}, e.g. "广州市" gives
     * "GZS" and "abc北京" gives "ABCBJ". A null text gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            sb.append(convert(chs.charAt(i)));
        }
        return sb.toString();
    }
}
