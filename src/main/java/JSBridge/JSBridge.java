/*
 * Exposes window metrics to the web game's page and pushes error reports back into it. The
 * constructor keeps the WebView in a static weak reference, so the static onSendError methods
 * reach the most recently bridged page. Before any bridge exists, or after that WebView is
 * collected, they do nothing.
 */
package JSBridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import Util.WindosInfoUtil;
import Util.YxLogger;

/**
 * The web game's bridge, added to its page as "JSBridge". Errors logged through YxLogger.e are
 * handed to the page's window.onSendError(tag, message), when the page defines it.
 */
public class JSBridge {
    private static WeakReference<WebView> page = new WeakReference<>(null);

    public JSBridge(WebView webView) {
        // Each new bridge replaces the page the static methods target.
        page = new WeakReference<>(webView);
    }

    /** Screen, status bar and notch metrics as JSON (WindosInfoUtil). */
    @JavascriptInterface
    public String getWindowInfo() {
        return WindosInfoUtil.getWindowInfo();
    }

    public static void onSendError(String tag, String message) {
        final WebView webView = page.get();
        if (webView == null) return;
        // JSONObject.quote turns tag and message into quoted, escaped JS string literals; the &&
        // guard skips the call when the page defines no handler.
        final String js = "window.onSendError && window.onSendError("
                + JSONObject.quote(tag) + "," + JSONObject.quote(message) + ")";
        // Errors may be logged from any thread; the page is called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }

    public static void onSendError(String message) {
        // Uses YxLogger.TAG as the tag.
        onSendError(YxLogger.TAG, message);
    }
}
