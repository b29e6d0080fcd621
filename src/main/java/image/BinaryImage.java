package image;

/**
 * The black-and-white image that a barcode is read from.
 */
public final class BinaryImage {
    public final int width;

    public BinaryImage(int width) {
        this.width = width;
    }
}
