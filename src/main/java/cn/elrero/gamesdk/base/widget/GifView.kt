/*
 * Plays a GIF resource by redrawing every animation frame and asking android.graphics.Movie for
 * the frame at the elapsed time. movieStart is the uptime that playback is measured from.
 * currentTime is the position last drawn, where a pause freezes and a resume continues.
 */
package cn.elrero.gamesdk.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.view.View

/**
 * 播放 GIF 资源的 View，暂停时停在当前帧
 */
@Suppress("DEPRECATION")
class GifView(context: Context) : View(context) {

    private var movie: Movie? = null
    private var movieStart = 0L
    private var currentTime = 0
    private var paused = false

    fun setGifResource(resId: Int) {
        movie = try {
            // A decode failure, or decodeStream returning null, leaves movie null, and then
            // nothing is drawn.
            resources.openRawResource(resId).use { Movie.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        // Zero makes the next onDraw restart playback from the first frame.
        movieStart = 0L
        requestLayout()
        invalidate()
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        // 恢复播放时从当前帧继续
        if (!paused) movieStart = SystemClock.uptimeMillis() - currentTime
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val m = movie
        if (m == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // Takes the GIF's own pixel size whatever the measure specs ask.
            setMeasuredDimension(m.width(), m.height())
        }
    }

    override fun onDraw(canvas: Canvas) {
        val m = movie ?: return
        if (!paused) {
            val now = SystemClock.uptimeMillis()
            if (movieStart == 0L) movieStart = now
            // A zero duration falls back to 1000 ms, which keeps the modulo from dividing by zero.
            val duration = if (m.duration() > 0) m.duration() else 1000
            currentTime = ((now - movieStart) % duration).toInt()
        }
        m.setTime(currentTime)
        m.draw(canvas, 0f, 0f)
        if (!paused) postInvalidateOnAnimation()
    }
}
