package resources;

import com.bankoffs.emoa.R;

/**
 * Attribute arrays for obtainStyledAttributes: text fields read emojiCompatEnabled at index 14.
 */
public final class Styleable {
    public static final int[] textAttrs = new int[15];

    static {
        // The other slots stay 0; only index 14 resolves to an attribute.
        textAttrs[14] = R.attr.emojiCompatEnabled;
    }
}
