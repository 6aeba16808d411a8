/*
 * Checks runtime permissions against the wrapped Activity and asks for missing ones; the user's
 * answer comes back to that Activity's onRequestPermissionsResult under the request code given
 * here.
 */
package comp.warickmedia.plantar.pdfTest.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtils {
    private final Activity mContext;

    public PermissionsUtils(Activity context) {
        this.mContext = context;
    }

    /**
     * 检测APP是否拥有全部所给权限
     */
    public boolean checkPermissions(String... permissions) {
        // Stops at the first missing permission; with no arguments the loop never runs and the
        // result is true.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否缺少该权限
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 检测APP是否拥有该权限
     */
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        // Returns at once, because the request is asynchronous; the result arrives later through
        // the Activity.
        ActivityCompat.requestPermissions(mContext, permissions,requestCode);
    }

}
