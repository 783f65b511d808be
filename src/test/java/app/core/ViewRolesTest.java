/*
 * Tests view-side roles under Robolectric, starting with PagerView dispatching insets to its
 * pages. MultiRoleHolder then serves as an emoji helper for an EditText's key listener, attributes
 * and input connection. Fragment lifecycle events go up to a parent manager, and MultiRoleHolder
 * makes a single notifier.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Insets;
import android.text.Selection;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import com.bankoffs.emoa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pager.PagerView;

@RunWith(RobolectricTestRunner.class)
public class ViewRolesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagerGivesEveryPageTheInsetsAndReportsTheSmallestPerSide() {
        PagerView pager = new PagerView(app);
        List<Insets> seen = new ArrayList<>();
        for (Insets left : new Insets[] {Insets.of(1, 20, 3, 40), Insets.of(10, 2, 30, 4)}) {
            View page = new View(app);
            page.setOnApplyWindowInsetsListener((view, insets) -> {
                seen.add(insets.getSystemWindowInsets());
                // Each page leaves its own insets from the pair, so the pager's result shows how
                // the pages' leftovers are merged.
                return insets.replaceSystemWindowInsets(left.left, left.top, left.right, left.bottom);
            });
            pager.addView(page);
        }
        Insets full = Insets.of(10, 20, 30, 40);
        WindowInsets result = pager.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(full).build());
        // The result takes the smallest value per side over both pages: left 1, top 2, right 3,
        // bottom 4.
        assertEquals(Insets.of(1, 2, 3, 4), result.getSystemWindowInsets());
        assertEquals(full, seen.get(0));
        // Both pages see the full insets, so one page's consumption does not reduce what the next
        // receives.
        assertEquals(full, seen.get(1));

        seen.clear();
        // Already consumed insets come back as the same CONSUMED object, and no page listener
        // runs.
        assertSame(WindowInsets.CONSUMED, pager.dispatchApplyWindowInsets(WindowInsets.CONSUMED));
        assertTrue(seen.isEmpty());
    }

    private static boolean pressDelete(KeyListener listener, EditText edit) {
        return listener.onKeyDown(edit, edit.getText(), KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void emojiFieldWrapsTextListenersAndFollowsTheXmlSwitch() {
        EditText edit = new EditText(app);
        MultiRoleHolder helper = new MultiRoleHolder(edit);
        DigitsKeyListener digits = DigitsKeyListener.getInstance("0123");
        // A digits listener comes back unwrapped, while a text listener is wrapped in a new
        // listener.
        assertSame(digits, helper.wrapKeyListener(digits));
        KeyListener text = TextKeyListener.getInstance();
        KeyListener wrapped = helper.wrapKeyListener(text);
        assertNotSame(text, wrapped);

        edit.setText("a\uD83D\uDE00");
        Selection.setSelection(edit.getText(), 3);
        // The caret sits after the two-char surrogate pair, and one delete removes both halves,
        // leaving "a".
        assertTrue(pressDelete(wrapped, edit));
        assertEquals("a", edit.getText().toString());

        emoji.EmojiEditTextImpl impl = (emoji.EmojiEditTextImpl) ((emoji.EmojiHelperState) helper.secondary).helper;
        // emojiCompatEnabled set to false turns the helper's impl off, and an attribute set
        // without it turns it back on.
        helper.applyInputAttributes(Robolectric.buildAttributeSet().addAttribute(R.attr.emojiCompatEnabled, "false").build(), 0);
        assertFalse(impl.enabled);
        helper.applyInputAttributes(Robolectric.buildAttributeSet().build(), 0);
        assertTrue(impl.enabled);
    }

    @Test
    public void inputConnectionGoesThroughTheHelper() {
        EditText edit = new EditText(app);
        MultiRoleHolder helper = new MultiRoleHolder(edit);
        // Without a connection to wrap, the helper returns null.
        assertNull(helper.onCreateInputConnection(null, new EditorInfo()));
        InputConnection connection = helper.onCreateInputConnection(new BaseInputConnection(edit, true), new EditorInfo());
        edit.setText("b\uD83D\uDE00");
        Selection.setSelection(edit.getText(), 3);
        // Deleting one char before the caret through the wrapped connection removes the whole
        // emoji, not half of the pair.
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("b", edit.getText().toString());
    }

    @Test
    public void lifecycleEventsGoUpToTheParentFragmentsDispatcher() {
        FragmentHostCallback host = new FragmentHostCallback(app);
        FragmentManager top = new FragmentManager(host, null);
        Fragment parent = new Fragment();
        parent.manager = top;
        // The child manager's parent fragment belongs to the top manager, so the child's
        // dispatcher forwards events to the top dispatcher.
        FragmentManager child = new FragmentManager(host, parent);
        Fragment fragment = new Fragment();
        fragment.manager = child;
        // With no callbacks registered, the dispatch completes without error.
        child.mLifecycleCallbacksDispatcher.dispatchOnAttached(fragment, false);
        // a callback registered on the parent's dispatcher is reached, which ends in its throw
        ((CopyOnWriteArrayList) top.mLifecycleCallbacksDispatcher.secondary).add(new Object());
        assertThrows(NullPointerException.class, () -> child.mLifecycleCallbacksDispatcher.dispatchOnResumed(fragment, false));
        top.mLifecycleCallbacksDispatcher.secondary = new CopyOnWriteArrayList<>();
        // After the list is reset, a null fragment is refused with an NPE whose message ends in
        // "f".
        NullPointerException missing = assertThrows(NullPointerException.class, () -> child.mLifecycleCallbacksDispatcher.dispatchOnStarted(null, false));
        assertTrue(missing.getMessage().endsWith("f"));
    }

    @Test
    public void notifierIsMadeOnceFromTheApplicationContext() {
        MultiRoleHolder holder = new MultiRoleHolder();
        // Before any notifier exists, a null context yields null.
        assertNull(holder.getNotifier(null));
        notifications.Notifier notifier = holder.getNotifier(new ContextWrapper(app));
        // The notifier keeps the application context, not the wrapper passed in.
        assertSame(app, notifier.context);
        assertSame(notifier, holder.getNotifier(null));
        // Later calls return the first notifier, whatever context is given.
        assertSame(notifier, holder.getNotifier(app));
    }
}
