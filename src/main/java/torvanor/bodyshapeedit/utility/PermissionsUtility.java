package torvanor.bodyshapeedit.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the runtime permissions, asking for a missing one with its request code (101 storage,
 * 102 camera); MainActivity retries its action when the answer arrives.
 */
public class PermissionsUtility {

    /**
     * Created on first use. The class keeps no other state, so one instance serves every activity.
     */
    private static PermissionsUtility instance;

    public static PermissionsUtility getInstance() {
        if (instance == null)
            instance = new PermissionsUtility();
        return instance;
    }

    public boolean checkStoragePermission(Activity activity) {
        // From Android 13 a phone never grants WRITE_EXTERNAL_STORAGE; it grants READ_MEDIA_IMAGES.
        return check(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);
    }

    public boolean checkCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, 102);
    }

    /**
     * Returns true only when the permission is already held. Otherwise it sends the request and
     * returns false at once, so the caller must run its action again when the answer comes back
     * with requestCode.
     */
    private boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
