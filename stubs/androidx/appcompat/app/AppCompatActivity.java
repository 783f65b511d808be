// Stand-in for androidx.appcompat's AppCompatActivity (the registry's aar carries resources that
// Debian's aapt can't compile). Cordova calls only the Activity members it inherits here.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
