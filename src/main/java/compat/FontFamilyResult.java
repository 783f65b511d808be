package compat;

import app.fonts.Entry;

/**
 * A font provider's answer: status 0 with the font files, or status 1 when its signatures don't match.
 */
public final class FontFamilyResult {
    public final int statusCode;
    /**
     * This is null for status 1, and an empty array when the provider returned no rows.
     */
    public final Entry[] entries;

    public FontFamilyResult(int statusCode, Entry[] entries) {
        this.statusCode = statusCode;
        this.entries = entries;
    }
}
