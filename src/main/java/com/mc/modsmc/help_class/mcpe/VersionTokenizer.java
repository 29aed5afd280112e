package com.mc.modsmc.help_class.mcpe;

/**
 * Walks a version string token by token: tokens are separated by dots, and each is a leading
 * number followed by the rest as its suffix ("4b" gives 4 and "b"; a token with no digits gives 0).
 */
public class VersionTokenizer {
    private final String versionString;
    private int position;
    private int number;
    private String suffix = "";

    public VersionTokenizer(String versionString) {
        this.versionString = versionString;
    }

    public int getNumber() {
        return number;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Reads the next token; false when none is left.
     */
    public boolean MoveNext() {
        number = 0;
        suffix = "";
        if (position >= versionString.length()) return false;

        while (position < versionString.length() && Character.isDigit(versionString.charAt(position))) {
            number = number * 10 + (versionString.charAt(position) - '0');
            position++;
        }
        int suffixStart = position;
        while (position < versionString.length() && versionString.charAt(position) != '.') position++;
        suffix = versionString.substring(suffixStart, position);
        // Steps over the dot, so the next call starts on the next token.
        position++;
        return true;
    }
}
