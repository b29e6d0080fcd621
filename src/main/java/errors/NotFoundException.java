package errors;

/**
 * Thrown when the expected data is not there, such as a payload of the wrong size.
 */
public final class NotFoundException extends Exception {
    public static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
        super("not found", null, false, false);
    }
}
