package com.tellevel.utils;

import java.util.Comparator;

/**
 * Compares dotted version strings part by part as numbers: "2.1.10" is newer than "2.1.9",
 * and a missing part counts as 0 ("2.1" equals "2.1.0"). Returns 1, 0 or -1.
 */
public class VersionStringComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        String[] a = lhs == null ? new String[0] : lhs.trim().split("\\.");
        String[] b = rhs == null ? new String[0] : rhs.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? toNumber(a[i]) : 0;
            long y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /** The leading digits of a part ("3beta" gives 3); no digits give 0. */
    private static long toNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
