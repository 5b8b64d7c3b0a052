package yxActivity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import DiaLog.YxCustomExitGameDialog;
import JSBridge.JSBridge;
import Util.GameConst;
import Util.WindosInfoUtil;
import Util.YxLogger;

/**
 * The web-game shell's main activity: shows the game page GameConst.GameUrl with JSBridge as
 * its bridge. Back asks before the game exits.
 */
public class YxMainActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WindosInfoUtil reads this activity; YxLogger must be set up before its first line.
        WindosInfoUtil.mMainActivity = this;
        YxLogger.init(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSBridge(webView), "JSBridge");
        setContentView(webView);
        webView.loadUrl(GameConst.GameUrl);
    }

    @Override
    public void onBackPressed() {
        new YxCustomExitGameDialog.Builder(this)
                .setPositiveButton((dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setnegativeButton((dialog, which) -> dialog.dismiss())
                .Create()
                .show();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
