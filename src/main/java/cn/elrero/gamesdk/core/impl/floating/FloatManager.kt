/*
 * Keeps at most one floating button, added straight to a game Activity's window through its
 * WindowManager. showFloat adds it only when an openId is set and the backend init data has
 * isSdkFloatOn equal to 1. It skips the work when the button already sits on that same activity,
 * and it removes the old button before adding to another. floatView and activity are the shared
 * state: removeFloat clears both, hide only sets the view GONE, and a shake makes it visible
 * again. DragListener moves the window with the finger and treats a near-still tap as a click that
 * opens the user centre.
 */
package cn.elrero.gamesdk.core.impl.floating

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.base.utils.SensorManagerHelper
import cn.elrero.gamesdk.core.entity.SdkLoginInfo
import cn.yyxx.support.ResUtils

/**
 * 用户中心悬浮球：登录后且后台开启悬浮窗时加在游戏 Activity 的窗口上，可拖动，点击打开用户中心。
 * hide() 只隐藏，摇一摇重新显示；removeFloat() 移除。
 */
class FloatManager private constructor() {

    private var floatView: View? = null
    private var activity: Activity? = null
    private var shakeHelper: SensorManagerHelper? = null

    fun registerShakeListener(activity: Activity) {
        // Registered only once. The listener reads floatView when a shake comes, so it follows the
        // current button and does nothing when none exists. The application context holds no
        // Activity.
        if (shakeHelper != null) return
        shakeHelper = SensorManagerHelper(activity.applicationContext).apply {
            setOnShakeListener(object : SensorManagerHelper.OnShakeListener {
                override fun onShake() {
                    // Posted through the view, so the visibility change runs on that view's UI
                    // thread.
                    floatView?.post { floatView?.visibility = View.VISIBLE }
                }
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showFloat(activity: Activity) {
        val initBean = SdkBackgroundInfo.getInstance().initBean
        if (SdkLoginInfo.instance.openId.isEmpty() || initBean == null || initBean.isSdkFloatOn != 1) {
            return
        }
        // Identity comparison: another instance of the same Activity class still gets a new
        // button.
        if (floatView != null && this.activity === activity) return
        removeFloat()
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // NOT_FOCUSABLE leaves key input with the game; NOT_TOUCH_MODAL lets touches outside
            // the button reach the windows behind it.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            format = PixelFormat.RGBA_8888
            // With LEFT|TOP, x and y are pixel offsets from the top-left corner, so the button
            // starts 200 px down at the left edge.
            gravity = Gravity.LEFT or Gravity.TOP
            y = 200
        }
        val view = LayoutInflater.from(activity)
            .inflate(ResUtils.getResId(activity, "qs_core_float_view", "layout"), null)
        view.setOnTouchListener(DragListener(activity, params))
        activity.windowManager.addView(view, params)
        floatView = view
        this.activity = activity
    }

    fun hide() {
        floatView?.visibility = View.GONE
    }

    fun removeFloat() {
        val view = floatView
        if (view != null) {
            // The window may already be gone with its activity, which removed the view too.
            runCatching { activity?.windowManager?.removeView(view) }
        }
        floatView = null
        activity = null
    }

    /**
     * 拖动时移动窗口；按下与抬起几乎同一位置时算作点击，打开用户中心。
     */
    private class DragListener(
        private val activity: Activity,
        private val params: WindowManager.LayoutParams
    ) : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var lastY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    lastX = downX
                    lastY = downY
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moves by the change since the last event: last x 100, new x 112 gives
                    // params.x += 12. toInt drops fractions of a pixel.
                    params.x += (event.rawX - lastX).toInt()
                    params.y += (event.rawY - lastY).toInt()
                    lastX = event.rawX
                    lastY = event.rawY
                    activity.windowManager.updateViewLayout(v, params)
                }

                MotionEvent.ACTION_UP -> {
                    // Up within 10 px of the down point on both axes is a click: down at (50,50)
                    // and up at (58,45) opens the centre, while up at (61,50) was a drag.
                    if (Math.abs(event.rawX - downX) < 10 && Math.abs(event.rawY - downY) < 10) {
                        FloatCenterDialog(activity, SdkLoginInfo.instance.floatUrlUserCenter).show()
                    }
                }
            }
            // Every event is consumed, so the view's own click handling never sees it.
            return true
        }
    }

    companion object {
        private val instance = FloatManager()

        @JvmStatic
        fun getInstance(): FloatManager = instance
    }
}
