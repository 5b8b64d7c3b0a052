package cn.elrero.gamesdk.base.widget.loading;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yyxx.support.ResUtils;

/**
 * Singleton holding at most one loading dialog. Any show call made while a dialog is loading is
 * ignored.
 */
public class LoadingDialogUtils {
    public static LoadingDialogUtils mInstance;
    private CircleScaleLoadingDialog dialog; //自定义的加载提示dialog
    private static boolean isLoading;
    private static final int AUTO_DISMISS_DELAY = 1000;
    /**
     * Bound to the main looper, so the delayed auto-dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LoadingDialogUtils() {
    }

    /**
     * 普通加载dialog
     *
     * @param context 上下文
     * @param msg     加载提示文本信息
     */
    public void show(final Context context, String msg) {
        // The context must be an Activity because it is cast for the isFinishing check. Nothing is
        // shown for a null or finishing context.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // A second show while one dialog is up is ignored, so the first dialog stays.
        if (isLoading) {
            return;
        }

        dialog = new CircleScaleLoadingDialog(context, msg, ResUtils.getResId(context, "qs_base_loading_Style", "style"));
        dialog.show();
        isLoading = true;
        // Back and outside taps cannot close the dialog; only hide() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 普通加载dialog
     *
     * @param context 上下文
     */
    public void show(final Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        if (isLoading) {
            return;
        }

        dialog = new CircleScaleLoadingDialog(context, "", ResUtils.getResId(context, "qs_base_loading_Style", "style"));
        dialog.show();
        isLoading = true;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 自动消失的加载dialog
     *
     * @param context 上下文
     */
    public void showAutoDiss(final Context context) {
        if (context != null && !((Activity)context).isFinishing()) {
            if (isLoading) {
                return;
            }

            dialog = new CircleScaleLoadingDialog(context, "", ResUtils.getResId(context, "qs_base_loading_Style", "style"));
            dialog.show();
            isLoading = true;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // After 1000 ms the dialog is hidden, unless hide() has already run; hide() drops
            // this pending call, so it never closes a dialog shown later.
            handler.postDelayed(() -> {
                if (isLoading()) {
                    hide();
                }
            }, AUTO_DISMISS_DELAY);
        }
    }

    /**
     * 隐藏加载弹窗
     */
    public void hide() {
        // Does nothing if no dialog is up; the flag is cleared only when a dialog exists. The
        // dialog is dropped, so the singleton does not keep its Activity.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
            isLoading = false;
            dialog = null;
        }
    }

    /**
     * 加载提示框是否正在显示
     */
    public static boolean isLoading() {
        return isLoading;
    }

    /**
     * 获取LoadingDialogUtils单例对象
     */
    public static LoadingDialogUtils getInstance() {
        // Double-checked lock, so concurrent first calls build only one instance.
        if (mInstance == null) {
            synchronized (LoadingDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new LoadingDialogUtils();
                }
            }
        }
        return mInstance;
    }

}
