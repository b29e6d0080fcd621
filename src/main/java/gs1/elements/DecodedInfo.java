package gs1.elements;

/**
 * One decoded field: its text, the digit that followed its FNC1 in the same numeric pair (it opens
 * the next field; null when there is none), and whether the data ended with it.
 */
public final class DecodedInfo extends DecodedItem {
    public final String text;
    public final String remaining;
    public final boolean finished;

    public DecodedInfo(int newPosition, String text, String remaining, boolean finished) {
        super(newPosition);
        this.text = text;
        this.remaining = remaining;
        this.finished = finished;
    }
}
