package comp.warickmedia.plantar.base.util;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class ConfigurationUtil {
    /**
     * 根据屏幕旋转角度判断屏幕方向
     * @return 0°/180° 时返回 1，90°/270° 时返回 2，其他情况返回 0
     */
    public static int screenOrientation(Context context){
        // This stays 0 when the rotation matches none of the four Surface constants.
        int orientation = 0;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        // Rotations of 90 and 270 map to 2 and rotations of 0 and 180 map to 1, which compares
        // rotation only, not the device's natural orientation.
        switch (rotation){
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                orientation = 2;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                orientation = 1;
                break;
        }
        return orientation;
    }
}
