/*
 * Decodes a 60-bit element into a GTIN read from bit 5 and a 15-bit amount read from bit 45; any
 * other size throws NotFoundException.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.NotFoundException;

public abstract class MeasureElement extends AmountElement {
    public MeasureElement(BitBuffer data) {
        super(data);
    }

    @Override
    public String build() throws NotFoundException {
        if (context.size == 60) {
            StringBuilder buf = new StringBuilder();
            //gtin
            appendGtinPrefix(buf, 5);
            //amount
            appendValue(buf, 45, 15);
            return buf.toString();
        }
        throw NotFoundException.INSTANCE;
    }
}
