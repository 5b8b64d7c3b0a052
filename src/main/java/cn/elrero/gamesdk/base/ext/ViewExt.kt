/*
 * Click listener extension that blocks repeat clicks until delayMillis has passed.
 */
package cn.elrero.gamesdk.base.ext

import android.view.View

fun View.setThrottleListener(delayMillis: Long = 1000L, onClick: () -> Unit) {
    setOnClickListener {
        isClickable = false
        onClick()
        // Clicks are re-enabled after delayMillis, which defaults to 1000 ms.
        postDelayed({
            isClickable = true
        }, delayMillis)
    }
}
