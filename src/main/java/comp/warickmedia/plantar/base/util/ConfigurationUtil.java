package comp.warickmedia.plantar.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class ConfigurationUtil {
    /**
     * 根据屏幕旋转角度判断屏幕方向
     * @return 0°/180° 时返回 ORIENTATION_PORTRAIT，90°/270° 时返回 ORIENTATION_LANDSCAPE，
     *         其他情况返回 ORIENTATION_UNDEFINED
     */
    public static int screenOrientation(Context context){
        // This stays ORIENTATION_UNDEFINED when the rotation matches none of the four Surface
        // constants.
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        // Rotations of 90 and 270 map to landscape and rotations of 0 and 180 map to portrait,
        // which compares rotation only, not the device's natural orientation.
        switch (rotation){
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
        }
        return orientation;
    }
}
