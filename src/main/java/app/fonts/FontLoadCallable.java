/*
 * Wraps one font load in a Callable: mode 0 passes `FontLoader.loadFont` exceptions straight to
 * the caller, and any other mode turns any Throwable into a `DecodeRequest` with status -3.
 */
package app.fonts;

import android.content.Context;

import java.util.concurrent.Callable;

import fontrequest.FontRequest;

public final class FontLoadCallable implements Callable {
    public final int mode;
    public final String fontName;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public FontLoadCallable(String fontName, Context context, FontRequest request, int style, int mode) {
        this.mode = mode;
        this.fontName = fontName;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return FontLoader.loadFont(fontName, context, request, style);
            default:
                // The catch covers Errors as well as exceptions, so the caller always receives a
                // result object rather than a failure.
                try {
                    return FontLoader.loadFont(fontName, context, request, style);
                } catch (Throwable th) {
                    return new DecodeRequest(-3);
                }
        }
    }
}
