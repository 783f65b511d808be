/*
 * Dialog click listener that opens the system app-details settings screen for the hosting
 * activity's own package, whichever button was pressed.
 */
package y5;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The permission dialog's button: opens the app's settings page, where the permission can be granted.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public PermissionDialogListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" scheme plus the package name selects this app's page on the details
        // screen.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK starts settings apart from the app's task, while NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep it off the back stack and the recents list once left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }
}
