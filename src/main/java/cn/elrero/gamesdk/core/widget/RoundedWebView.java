package cn.elrero.gamesdk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RoundedWebView extends WebView {
    private Paint paint;
    private Path path;
    private RectF rect;
    private float radius;

    public RoundedWebView(Context context) {
        super(context);
        initPaint();
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        rect = new RectF();
        // Fixed 35 px radius for all corners; no setter changes it.
        radius = 35f; // 设置圆角半径
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Uses the size from the last onSizeChanged, moved to the scroll position the canvas is translated by.
        rect.offsetTo(getScrollX(), getScrollY());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the page content inside the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip rect size is recomputed only on resize, matching the new width and height.
        rect.set(0, 0, w, h);
    }
}
