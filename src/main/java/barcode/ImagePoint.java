package barcode;

/**
 * A point in the image, in pixels.
 */
public final class ImagePoint {
    public final float x;
    public final float y;

    public ImagePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
