/*
 * Base for elements that write an AI and a zero-padded amount read from the bits; subclasses pick
 * the AI text and strip any offset from the raw number.
 */
package gs1.elements;

import bits.BitBuffer;

public abstract class AmountElement extends GtinElement {
    public AmountElement(BitBuffer data) {
        super(data);
    }

    public final void appendValue(StringBuilder buf, int currentPosition, int size) {
        int number = FieldDecoder.readNumberFrom(helper.bits, currentPosition, size);
        appendAi(buf, number);
        int divisor = 100000;
        number = stripOffset(number);
        // Pads to six digits: 123 gets a zero at divisors 100000, 10000 and 1000, giving 000123.
        for (int i = 0; i < 5; ++i) {
            if (number / divisor == 0) {
                buf.append('0');
            }
            divisor /= 10;
        }
        buf.append(number);
    }

    public abstract void appendAi(StringBuilder buf, int number);

    public abstract int stripOffset(int number);
}
