/*
 * Receives the outcome of a PermissionHelper request: either all granted or the first denied
 * permission.
 */
package unnamed;

public interface PermissionListener {

    void onGranted();

    void onDenied(String deniedPermission);
}
