/*
 * An ImageView whose image matrix supports panning and pinch-zoom. While needsLayout is set,
 * onDraw fits the drawable into the view once, centred. onTouch then pans by the movement of the
 * average pointer position and passes each event to both detectors. The GestureDetector sends taps
 * to PlayerTapListener, and the ScaleGestureDetector calls onScale. scaledWidth and scaledHeight
 * start at the view's right and bottom edges and are multiplied by every applied factor, which
 * lets onScale refuse to zoom out too far.
 */
package cn.garvotor.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import util.ImageMatrixUtils;

@SuppressLint("AppCompatCustomView")
public class ZoomImageView extends ImageView
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * onDraw replaces this with the view's own image matrix; it is then changed in place and
     * reapplied with setImageMatrix after every pan or zoom.
     */
    public Matrix matrix = new Matrix();
    /**
     * Reused buffer for getScale, so reading the scale allocates nothing.
     */
    public float[] matrixValues = new float[9];
    /**
     * Cleared after the first successful fit; setting it back to true makes the next draw refit
     * the drawable.
     */
    public boolean needsLayout = true;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public float scaledWidth;
    public float scaledHeight;
    public float centerX;
    public float centerY;
    /**
     * Previous pointer centroid; it is reset whenever the pointer count changes, so adding or
     * lifting a finger does not make the image jump.
     */
    public float lastCenterX;
    public float lastCenterY;
    public int lastPointerCount;
    public ZoomListener listener;

    public ZoomImageView(Context context) {
        super(context, null);
        final Activity activity = (Activity) context;
        // The MATRIX scale type is required for setImageMatrix to control drawing.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new PlayerTapListener(this));
    }

    private float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needsLayout) {
            // With no drawable yet, needsLayout stays true and the fit is retried on a later draw.
            if (getDrawable() == null) return;
            matrix = getImageMatrix();
            needsLayout = false;
            Drawable drawable = getDrawable();

            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            int w = getWidth();
            int h = getHeight();
            float wScale = 1.0f * getWidth() / drawableWidth;
            float hScale = 1.0f * getHeight() / drawableHeight;
            // E.g. a 1920×1080 frame in a 1080×1080 view gives wScale 0.5625 and hScale 1, so
            // scale is 0.5625. The frame is centred, then shrunk about the view centre to
            // 1080×607.5.
            float scale = Math.min(wScale, hScale);
            matrix.postTranslate(w / 2 - drawableWidth / 2, h / 2 - drawableHeight / 2);
            matrix.postScale(scale, scale, w / 2, h / 2);
            setImageMatrix(matrix);
            scaledWidth = getRight();
            scaledHeight = getBottom();
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (getDrawable() == null) {
            return true;
        }

        centerX = 0;
        centerY = 0;
        int pointerCount = motionEvent.getPointerCount();
        // Averaging all pointers makes one- and two-finger drags pan the same way.
        for (int i = 0; i < pointerCount; i++) {
            centerX += motionEvent.getX(i);
            centerY += motionEvent.getY(i);
        }
        centerX /= pointerCount;
        centerY /= pointerCount;
        if (pointerCount != lastPointerCount) {
            lastCenterX = centerX;
            lastCenterY = centerY;
            lastPointerCount = pointerCount;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE: // 移动
                float dx = centerX - lastCenterX;
                float dy = centerY - lastCenterY;
                Drawable drawable = getDrawable();
                RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Mapping the drawable's bounds through the matrix gives its current on-screen
                // rectangle.
                matrix.mapRect(rect);
                // 图片大于视图且平移后不露出边缘时才平移
                if (rect.width() > getWidth() && rect.left + dx <= 0 && rect.right + dx >= getWidth()) {
                    matrix.postTranslate(dx, 0);
                }
                // Each axis is checked on its own, so a drag that would expose an edge on one axis
                // still pans along the other.
                if (rect.height() > getHeight() && rect.top + dy <= 0 && rect.bottom + dy >= getHeight()) {
                    matrix.postTranslate(0, dy);
                }
                setImageMatrix(matrix);
                lastCenterX = centerX;
                lastCenterY = centerY;
                break;
            case MotionEvent.ACTION_UP: // 抬起
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the next event's centroid the new starting point for panning.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Both detectors see every event; the scale detector's result is what this method returns.
        gestureDetector.onTouchEvent(motionEvent);
        return scaleDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = scaleGestureDetector.getScaleFactor();
        float scaled = getScale();
        float afterH = scaledHeight * scale;
        // Zooming out is refused once the tracked height would fall below the view's bottom edge.
        // E.g. scaledHeight 1200 with factor 0.8 gives 960; if the bottom edge is 1000, nothing
        // changes.
        if (afterH < getBottom()) {
            Log.d("ScaleMoveImageViewer", "onScale: too small, afterH=" + afterH + ", width=" +
                    getBottom());
            return true;
        }
        // The factor is applied when the current x scale is strictly between 0.5 and 4, or outside
        // that range when the factor moves it back inward. At exactly 0.5 or 4 no condition
        // matches and the factor is skipped.
        if (scaled > 4.0f && scale < 1.0f || scaled < .5f && scale > 1.0f
                || scaled < 4f && scaled > .5f) {
            matrix.postScale(scale, scale,
                    scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            scaledWidth *= scale;
            scaledHeight *= scale;
            Log.d("", "onScale: width=" + getRight() + ",sWidth=" + scaledWidth + ",height=" +
                    getBottom() + ",sHeight=" + scaledHeight);
        }
        // This runs on every scale event, including ones whose factor was rejected above.
        ImageMatrixUtils.checkBounds(getDrawable(), matrix, getWidth(), getHeight());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    /**
     * 设置缩放监听
     */
    public void setListener(ZoomListener listener) {
        // PlayerTapListener casts this to Sp2pPlayer, so taps change toolbars only when a
        // Sp2pPlayer is set here.
        this.listener = listener;
    }

    /**
     * 点击手势的监听
     */
    public interface ZoomListener {
    }
}
