/*
 * Shows one drawable resource in a dialog that covers the whole screen. The constructor sets the
 * dialog layout, puts the image into its ImageView, and then gives the window a black background,
 * full size and flags that hide the status and navigation bars.
 */
package DiaLog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.ads.R;

public class FullScreenImageDialog extends Dialog {
  public FullScreenImageDialog(Context context, int imageResId) {
    super(context);
    // 设置 Dialog 的布局
    setContentView(R.layout.dialog_full_screen_image);

    // 获取布局中的 ImageView
    ImageView imageView = findViewById(R.id.fulldialog);

    // 加载图片并设置到 ImageView 中
    imageView.setImageResource(imageResId);

    // 设置黑色背景，并让 Dialog 全屏显示
    getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
    // MATCH_PARENT in both directions stretches the window past the usual dialog size, so the
    // black background fills the screen.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    // With immersive sticky, a swipe from the screen edge shows the bars briefly, and they hide
    // again without clearing these flags.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

  }


}
