package compat;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Helper that an EditText routes its key listener and input connection through.
 */
public abstract class EditTextHelperBase {
    public abstract KeyListener wrapKeyListener(KeyListener listener);

    public abstract void setEnabled(boolean enabled);

    /**
     * This receives the connection the view built and may return it wrapped or replaced.
     */
    public abstract InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info);
}
