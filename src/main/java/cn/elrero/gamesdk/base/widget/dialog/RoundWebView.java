/*
 * A WebView that clips everything it draws to a rounded rectangle over the visible area. The
 * corner radii live in an eight-entry array that either setRoundRadius overload fills. Each setter
 * then calls invalidate, so onDraw rebuilds the path from the current scroll position and size
 * before the page is drawn.
 */
package cn.elrero.gamesdk.base.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * web视图控件，按当前滚动位置对可见区域进行圆角矩形的裁剪
 */
public class RoundWebView extends WebView {

    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Holds an x and a y radius for each corner, and the setter writes the same value into both,
     * so every corner is circular.
     */
    private float[] mRadiusArray = new float[8];

    public RoundWebView(Context context) {
        this(context, null);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setRoundRadius(20.0f, 20.0f, 20.0f, 20.0f);
    }

    public void setRoundRadius(float radius) {
        // A negative radius becomes 0, which gives square corners; for example, -5 squares all
        // four.
        radius = radius > 0 ? radius : 0;
        setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * Values above zero are stored as given and anything else as 0, so setRoundRadius(10, 10, 0,
     * 0) rounds only the top corners.
     */
    public void setRoundRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRadiusArray[0] = (topLeft > 0) ? topLeft : 0;
        mRadiusArray[1] = (topLeft > 0) ? topLeft : 0;
        mRadiusArray[2] = (topRight > 0) ? topRight : 0;
        mRadiusArray[3] = (topRight > 0) ? topRight : 0;
        // Path order is top-left, top-right, bottom-right, bottom-left.
        mRadiusArray[4] = (bottomRight > 0) ? bottomRight : 0;
        mRadiusArray[5] = (bottomRight > 0) ? bottomRight : 0;
        mRadiusArray[6] = (bottomLeft > 0) ? bottomLeft : 0;
        mRadiusArray[7] = (bottomLeft > 0) ? bottomLeft : 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int iScrollX = getScrollX();
        int iScrollY = getScrollY();
        // The path is rebuilt on every draw because the scroll position and size can change
        // between frames.
        mPath.reset();
        // The clip follows the scroll position. With scrollY 300 and a height of 800, it spans y
        // 300 to 1100, so the rounded corners stay on the visible area; x follows scrollX likewise.
        mRectF.set(iScrollX, iScrollY, getWidth() + iScrollX, getHeight() + iScrollY);
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

}
