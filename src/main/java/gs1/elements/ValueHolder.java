/*
 * Pairs a DecodedInfo value with an enabled flag; the empty constructor leaves them null and
 * false.
 */
package gs1.elements;

public class ValueHolder {
    public Object object;
    public boolean enabled;

    public ValueHolder() {
    }

    public ValueHolder(DecodedInfo value, boolean enabled) {
        this.enabled = enabled;
        object = value;
    }
}
