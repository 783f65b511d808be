package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base screen: an AppCompatActivity, so that Cordova's CordovaInterfaceImpl takes it.
 */
public class BaseActivity extends AppCompatActivity {
}
