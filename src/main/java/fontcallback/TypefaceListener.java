package fontcallback;

import android.graphics.Typeface;

/**
 * Hears the outcome of a font request.
 */
public interface TypefaceListener {
    void onTypefaceRetrieved(Typeface typeface);

    /**
     * Called instead of onTypefaceRetrieved, with a reason code.
     */
    void onTypefaceRequestFailed(int reason);
}
