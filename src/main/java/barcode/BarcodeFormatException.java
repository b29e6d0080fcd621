package barcode;

/**
 * Thrown when a barcode's codewords do not form valid data.
 */
public final class BarcodeFormatException extends Exception {
    private static final BarcodeFormatException INSTANCE = new BarcodeFormatException();

    private BarcodeFormatException() {
        super("barcode format error", null, false, false);
    }

    public static BarcodeFormatException getInstance() {
        return INSTANCE;
    }
}
