/*
 * Launches an activity named by the "activity" system property under Robolectric. Every
 * "extra."-prefixed property becomes a string extra on its intent. It prints the screen's title
 * and finishing state, then walks the visible view tree depth-first, printing web view URLs and
 * non-empty texts.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one of the app's screens under Robolectric and prints what it shows. Run it as the README says:
 * -Dactivity=<class> (default: the launcher, MainActivity) and -Dextra.NAME=VALUE for each intent extra.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.em.mobileoa.MainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // Each property beginning "extra." becomes a string extra without its six-character
        // prefix; for example, -Dextra.MESSAGE=x gives the extra "MESSAGE" with value "x".
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        // setup drives create, start and resume. asSubclass throws ClassCastException when the
        // named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("screen: " + name + " \"" + activity.getTitle() + "\"" + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is tested before ViewGroup because a WebView is itself a ViewGroup. Its children
        // are therefore never walked; only the last URL it loaded is printed.
        if (view instanceof WebView) {
            System.out.println("web view: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
