package errors;

/**
 * Thrown when the bits hold a value that the encodation does not define.
 */
public final class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}
