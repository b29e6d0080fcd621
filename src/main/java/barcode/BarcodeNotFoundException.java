package barcode;

/**
 * Thrown when no barcode can be found where one is looked for.
 */
public final class BarcodeNotFoundException extends Exception {
    public static final BarcodeNotFoundException INSTANCE = new BarcodeNotFoundException();

    private BarcodeNotFoundException() {
        super("barcode not found", null, false, false);
    }
}
