/*
 * Static helpers for two separate things: a single blocking "please wait" dialog, and an upload
 * state flag kept through AppUtils' shared preferences.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class SessionManager {

    private static final String UPLOAD_STATE = "upload_state";

    /**
     * Only one dialog is held at a time, and it belongs to whichever Context last called
     * showLoading.
     */
    private static ProgressDialog loadingDialog;

    public static void showLoading(Context context) {
        // Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
        hideLoading(context);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Mohon tunggu...");
        // Not cancelable, so the user cannot dismiss the dialog with back; only hideLoading
        // removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoading(Context context) {
        // Safe to call repeatedly, because after the first call the field is null and later calls
        // return at once.
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public static void notifyPending(Context context) {
        AppUtils.saveString(context, UPLOAD_STATE, "pending");
    }

    public static void notifyDone(Context context) {
        AppUtils.saveString(context, UPLOAD_STATE, "done");
    }

    public static boolean isUploadPending(Context context) {
        // Only an exact "pending" counts. An unset value, or "done", gives false.
        return "pending".equals(AppUtils.getStringFromSP(context, UPLOAD_STATE));
    }
}
