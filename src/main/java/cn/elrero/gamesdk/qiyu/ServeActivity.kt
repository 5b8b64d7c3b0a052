/*
 * Opens a landscape, full-screen activity whose window is shrunk to the left half of the usable
 * screen and dims the area behind it, then fills the window with a customer-service fragment from
 * the Unicorn library. onCreate sets window features before super.onCreate, inflates a layout
 * found by name, sizes the window through getCurrentWindowSize, and finally puts the fragment into
 * the container view. The title comes from QiYuParamsUtils, so its loadConfig should run before
 * this activity starts.
 */
package cn.elrero.gamesdk.qiyu

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.yyxx.support.ResUtils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

class ServeActivity : FragmentActivity() {

    private lateinit var yyxx_tv_back: TextView
    private lateinit var yyxx_tv_title: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // 全屏 && 适配挖孔屏或刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            window.attributes = attributes
        } else {
            // requestFeature must be called before any content is added, which is why this branch
            // runs ahead of super.onCreate and setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        super.onCreate(savedInstanceState)

        /**
         * 设置SDK悬浮窗口透明
         */
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // The dim flag is cleared here and then added back below together with setDimAmount, so
        // the later 0.4 setting is the one that decides the dim.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // The layout and view IDs are resolved by name at runtime, so these names must exist in
        // the host app's resources.
        setContentView(
            ResUtils.getResId(
                this,
                "activity_yyxx_serve",
                "layout"
            )
        )

        // 获取当前安全尺寸
        val (width, height) = getCurrentWindowSize()

        // 调整最终窗口尺寸（宽度50%，高度不变）
        val adjustedWidth = (width * 0.5).toInt()
        val adjustedHeight = height

        // 应用窗口参数
        window?.apply {
            // For example, a safe width of 2320 px gives a window 1160 px wide at the full safe
            // height.
            setLayout(adjustedWidth, adjustedHeight)
            attributes = attributes.apply {
                // Anchors the half-width window to the left edge, so the dimmed right half still
                // shows the screen behind it.
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            }
            setDimAmount(0.4f)
        }

        yyxx_tv_back = findViewById(ResUtils.getResId(this, "yyxx_qs_tv_back", "id"))
        yyxx_tv_title= findViewById(ResUtils.getResId(this, "yyxx_qs_tv_title", "id"))

        // If loadConfig never ran, getGameName catches the error and returns an empty string, and
        // the title then shows only the suffix.
        yyxx_tv_title.text = QiYuParamsUtils.getGameName(this) + "客服"
        yyxx_tv_back.setOnClickListener {
            finish()
        }

        // 构建容器根布局
        val rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        // 构建 Fragment 并替换进容器
        val fragment = Unicorn.newServiceFragment(
            "客服",
            ConsultSource("客服", "客服", "custom information string"),
            rootLayout
        )

        // Allowing state loss lets the commit go through even after the state has been saved, but
        // such a transaction may not be restored later.
        supportFragmentManager.beginTransaction()
            .replace(ResUtils.getResId(this, "ll_fragment_container", "id"), fragment)
            .commitAllowingStateLoss()
    }

    /**
     * 扩展函数：获取当前窗口安全尺寸（自动处理挖孔屏）
     * @return Pair<宽度, 高度> 像素为单位
     */
    fun Activity.getCurrentWindowSize(): Pair<Int, Int> {
        // On Android 11 and later, system bar and cutout insets are subtracted even while they are
        // hidden. For example, bounds 2400 px wide with a left cutout inset of 80 px give a width
        // of 2320.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+
            val windowManager = getSystemService(WindowManager::class.java) as WindowManager
            val metrics = windowManager.currentWindowMetrics
            val bounds = metrics.bounds
            val insets = metrics.windowInsets
                .getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars() or
                        WindowInsets.Type.displayCutout())

            // 减去安全区域（系统栏+刘海等）
            val width = bounds.width() - (insets.left + insets.right)
            val height = bounds.height() - (insets.top + insets.bottom)
            Pair(width, height)
        } else {
            // Android 10及以下
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(metrics)
            // Older versions return the full physical display size, and nothing is subtracted here
            // for bars or cutouts.
            Pair(metrics.widthPixels, metrics.heightPixels)
        }
    }
}
