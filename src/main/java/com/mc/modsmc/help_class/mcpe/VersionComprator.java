/*
 * Orders version strings token by token with VersionTokenizer, each token holding a number and a
 * text suffix. Numbers compare numerically; on equal numbers a token without a suffix ranks above
 * one with a suffix, and two suffixes compare as strings. Tokens left on the longer side count
 * only when non-zero or suffixed, so trailing zero tokens leave versions equal.
 */
package com.mc.modsmc.help_class.mcpe;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to String, so any other type throws ClassCastException.
 */
public class VersionComprator implements Comparator {

    /**
     * Two-argument helper that overloads, rather than overrides, Object.equals.
     */
    public boolean equals(Object x, Object y) {
        return compare(x, y) == 0;
    }

    @Override
    public int compare(Object x, Object y) {
        String _x = (String) x;
        String _y = (String) y;

        VersionTokenizer xTokens = new VersionTokenizer(_x);
        VersionTokenizer yTokens = new VersionTokenizer(_y);

        while (xTokens.MoveNext()) {
            if (!yTokens.MoveNext()) {
                // Remaining tokens of x count only if they are not zero
                do {
                    int xValue = xTokens.getNumber();
                    String xSuffix = xTokens.getSuffix();
                    if (xValue != 0 || xSuffix.length() != 0)
                        return 1;

                } while (xTokens.MoveNext());
                return 0;
            }
            int xValue = xTokens.getNumber();
            String xSuffix = xTokens.getSuffix();
            int yValue = yTokens.getNumber();
            String ySuffix = yTokens.getSuffix();
            if (xValue < yValue)
                return -1;
            else if (xValue > yValue)
                return 1;
            else {

                boolean xEmpty = xSuffix.length() == 0;
                boolean yEmpty = ySuffix.length() == 0;
                if (xEmpty || yEmpty) {
                    if (xEmpty && yEmpty) continue;
                    else if (xEmpty) return 1;
                    else if (yEmpty) return -1;
                }

                int comp = xSuffix.compareTo(ySuffix);
                if (comp != 0) return comp;
            }
        }

        // Remaining tokens of y count only if they are not zero
        if (yTokens.MoveNext()) {
            do {
                int yValue = yTokens.getNumber();
                String ySuffix = yTokens.getSuffix();
                if (yValue != 0 || ySuffix.length() != 0)
                    return -1;

            } while (yTokens.MoveNext());
        }

        return 0;
    }

}
