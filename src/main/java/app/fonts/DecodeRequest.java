package app.fonts;

import android.graphics.Typeface;

/**
 * Result of a font load: type 0 carries the typeface in arg, any other type is the failure status.
 */
public final class DecodeRequest {
    public final int type;
    public final Object arg;

    public DecodeRequest(Typeface typeface) {
        this.type = 0;
        this.arg = typeface;
    }

    /**
     * The status must not be 0, since type 0 would read as a loaded font with a null typeface.
     */
    public DecodeRequest(int status) {
        this.type = status;
        this.arg = null;
    }
}
