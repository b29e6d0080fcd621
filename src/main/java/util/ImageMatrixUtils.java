package util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ImageMatrixUtils {
    private ImageMatrixUtils() {
    }

    /**
     * Moves the matrix so that the drawable covers the view: a side larger than the view leaves no
     * gap at its edges, a smaller one is centred.
     */
    public static void checkBounds(Drawable drawable, Matrix matrix, int viewWidth, int viewHeight) {
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, viewWidth), shift(rect.top, rect.bottom, viewHeight));
    }

    private static float shift(float start, float end, int size) {
        if (end - start < size) {
            return size / 2f - (start + end) / 2;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
