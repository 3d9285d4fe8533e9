package unnamed;

import android.os.Build;

public class PermissionUtils {

    /**
     * Permissions are granted at run time from Android 6 (M) on.
     */
    public static boolean isRuntimePermissionNeeded() {
        // SDK_INT 23 and up; lower versions grant permissions at install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
