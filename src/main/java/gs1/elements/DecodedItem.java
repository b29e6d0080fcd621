package gs1.elements;

/**
 * Something decoded from the bits, with the bit position just after it.
 */
public class DecodedItem {
    public final int newPosition;

    public DecodedItem(int newPosition) {
        this.newPosition = newPosition;
    }
}
