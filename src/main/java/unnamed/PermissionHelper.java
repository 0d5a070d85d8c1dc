/*
 * Process-wide helper for runtime permissions. requestPermissions calls the listener at once when
 * every permission is already granted, otherwise it opens the system dialog. The Activity must
 * pass its own result callback on to onRequestPermissionsResult, which then calls onGranted or
 * onDenied.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * Fixed request code passed to the system dialog. Results are not filtered by it here.
     */
    private static final int REQUEST_CODE = 100;
    private static PermissionHelper instance;

    private PermissionListener listener;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        // Only the most recent caller's listener is kept, so a second request replaces the first
        // caller's listener.
        this.listener = listener;
        boolean allGranted = true;
        for (String permission : permissions) {
            // Stops at the first permission that is not granted. A single missing one is enough to
            // show the dialog.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // The system delivers empty arrays when the dialog is cancelled, and nothing is reported
        // then.
        if (listener == null || permissions.length == 0) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            // Only the first denied permission is reported. For example, results [granted, denied,
            // denied] give one onDenied call for the second permission.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                listener.onDenied(permissions[i]);
                return;
            }
        }
        listener.onGranted();
    }
}
