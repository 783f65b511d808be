package app.fonts;

import android.net.Uri;

/**
 * One font file offered by a provider, with the provider's result code for it.
 */
public final class Entry {
    public final Uri uri;
    public final int weight;
    public final boolean italic;
    /**
     * This is the provider's result_code for the file, or 0 when the cursor has no such column.
     */
    public final int status;

    public Entry(Uri uri, int weight, boolean italic, int status) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
        this.status = status;
    }
}
