/*
 * Drags the chat float window by shifting its WindowManager layout params with each finger
 * movement. A touch that ends exactly where it began counts as a tap and toggles the chat dialog
 * through ChatManager.
 */
package cn.elrero.gamesdk.core.impl.floating.chat

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

class FloatTouchListener(
    private val layoutParams: WindowManager.LayoutParams,
    private val windowManager: WindowManager
) : View.OnTouchListener {

    private var downX = 0
    private var downY = 0
    private var lastX = 0
    private var lastY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val rawX: Int
        val rawY: Int
        val offsetX: Int
        val offsetY: Int

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                downX = lastX
                downY = lastY
            }

            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX.toInt()
                rawY = event.rawY.toInt()
                // Moves by the change since the previous event: going from (100, 500) to (130,
                // 480) adds 30 to x and -20 to y.
                offsetX = rawX - lastX
                offsetY = rawY - lastY
                lastX = rawX
                lastY = rawY
                layoutParams.x += offsetX
                layoutParams.y += offsetY
                windowManager.updateViewLayout(v, layoutParams)
            }

            MotionEvent.ACTION_UP -> {
                val upX = event.rawX.toInt()
                val upY = event.rawY.toInt()
                val deltaX = upX - downX
                val deltaY = upY - downY
                // Movement of even one pixel between down and up counts as a drag, not a tap.
                val isClick = deltaX == 0 && deltaY == 0
                if (isClick) {
                    ChatManager.instance.toggleDialog()
                }
            }
        }
        return false
    }
}
