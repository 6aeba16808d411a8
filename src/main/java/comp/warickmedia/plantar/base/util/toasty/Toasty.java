/*
 * Builds toasts without showing them: each method wraps Toast.makeText, and the caller must call
 * show() on the result.
 */
package comp.warickmedia.plantar.base.util.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息, 返回的Toast由调用者show
 */
public class Toasty {
    public static Toast info(Context context, CharSequence message) {
        // Uses Toast.LENGTH_SHORT, while the other methods take the duration from the caller.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
