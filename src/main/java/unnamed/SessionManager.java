package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class SessionManager {

    private static final String UPLOAD_STATE = "upload_state";

    private static ProgressDialog loadingDialog;
    private static Activity loadingActivity;

    public static void showLoading(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        hideLoading(context);
        loadingActivity = context instanceof Activity ? (Activity) context : null;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Mohon tunggu...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoading(Context context) {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing() && (loadingActivity == null || !loadingActivity.isDestroyed())) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        loadingActivity = null;
    }

    public static void notifyPending(Context context) {
        AppUtils.saveString(context, UPLOAD_STATE, "pending");
    }

    public static void notifyDone(Context context) {
        AppUtils.saveString(context, UPLOAD_STATE, "done");
    }

    public static boolean isUploadPending(Context context) {
        return "pending".equals(AppUtils.getStringFromSP(context, UPLOAD_STATE));
    }
}
