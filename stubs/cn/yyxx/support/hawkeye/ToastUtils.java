// Stand-in for cn.yyxx.support.hawkeye.ToastUtils (outside support library, in no registry): short toasts from any thread.
package cn.yyxx.support.hawkeye;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows {@code msg} as a short toast, on the main thread. */
    public static void toastInfo(final Context ctx, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
