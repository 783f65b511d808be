/*
 * Intercepts both paths a delete can take: key events through EmojiKeyListener and input-method
 * calls through the wrapped InputConnection. Each path tries deleteEmoji first and falls back to
 * the original handling when it returns false. Setting enabled to false makes deleteEmoji refuse,
 * so every delete behaves normally.
 */
package emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.text.BreakIterator;

/**
 * Emoji helper of one EditText: while enabled, a delete right after an emoji removes the whole
 * emoji, from the keyboard and from an input method alike.
 */
public class EmojiEditTextImpl extends compat.EditTextHelperBase {
    public final EditText editText;
    public boolean enabled = true;

    public EmojiEditTextImpl(EditText editText) {
        this.editText = editText;
    }

    @Override
    public KeyListener wrapKeyListener(KeyListener listener) {
        // A listener that is already wrapped is returned as is, so wrapping twice never nests, and
        // null stays null.
        if (listener == null || listener instanceof EmojiKeyListener) {
            return listener;
        }
        return new EmojiKeyListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info) {
        return new InputConnectionWrapper(connection, false) {
            @Override
            public boolean deleteSurroundingText(int before, int after) {
                // Only a one-char backward delete is intercepted; any other request, or a false
                // result, goes to the wrapped connection.
                return before == 1 && after == 0 && deleteEmoji(editText.getText()) || super.deleteSurroundingText(before, after);
            }
        };
    }

    /**
     * Deletes the emoji, a character of more than one char, that ends at the cursor.
     */
    boolean deleteEmoji(Editable text) {
        int end = Selection.getSelectionEnd(text);
        // Nothing is removed when a range is selected or the cursor is at the start, so normal
        // deletion handles those cases.
        if (!enabled || end <= 0 || end != Selection.getSelectionStart(text)) {
            return false;
        }
        BreakIterator characters = BreakIterator.getCharacterInstance();
        characters.setText(text.toString());
        // preceding gives the start of the user-visible character that ends at the cursor, which
        // can span several chars.
        int start = characters.preceding(end);
        // A one-char character is left to normal deletion; a two-char surrogate pair ending at 7
        // deletes 5 to 7.
        if (end - start < 2) {
            return false;
        }
        text.delete(start, end);
        return true;
    }

    class EmojiKeyListener implements KeyListener {
        final KeyListener listener;

        EmojiKeyListener(KeyListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInputType() {
            return listener.getInputType();
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            // Only the delete key is checked; true consumes the event, otherwise the wrapped
            // listener handles it.
            return keyCode == KeyEvent.KEYCODE_DEL && deleteEmoji(text) || listener.onKeyDown(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            return listener.onKeyUp(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return listener.onKeyOther(view, text, event);
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
            listener.clearMetaKeyState(view, content, states);
        }
    }
}
