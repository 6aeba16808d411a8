/*
 * Shows the given text as an Android toast for the short or long standard duration, using the
 * supplied context.
 */
package comp.warickmedia.plantar.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void shortShow(Context context, String result) {
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, String result) {
        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
    }
}
