/*
 * Wraps a platform WindowInsets, reads its four system-window insets and builds new wrappers with
 * replaced values.
 */
package view;

import android.view.WindowInsets;

/**
 * Window insets with the system-window sides read and replaced.
 */
public class InsetsCompat {
    public final WindowInsets impl;

    public InsetsCompat(WindowInsets impl) {
        this.impl = impl;
    }

    public int getInsetLeft() {
        return impl.getSystemWindowInsetLeft();
    }

    public int getInsetTop() {
        return impl.getSystemWindowInsetTop();
    }

    public int getInsetRight() {
        return impl.getSystemWindowInsetRight();
    }

    public int getInsetBottom() {
        return impl.getSystemWindowInsetBottom();
    }

    /**
     * The wrapped insets are left as they are; replaceSystemWindowInsets yields a new
     * WindowInsets, so callers must use the returned wrapper.
     */
    public InsetsCompat replaceInsets(int left, int top, int right, int bottom) {
        return new InsetsCompat(impl.replaceSystemWindowInsets(left, top, right, bottom));
    }
}
