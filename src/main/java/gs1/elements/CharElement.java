/*
 * Pairs the value given to the parent with a single char symbol.
 */
package gs1.elements;

public final class CharElement extends DecodedItem {
    public final char symbol;

    public CharElement(int value, char uncodable) {
        super(value);
        this.symbol = uncodable;
    }
}
