/*
 * Decodes the whole buffer from bit 5 onward into text with no GTIN prefix, starting from an empty
 * builder.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.FormatException;
import errors.NotFoundException;

public final class SimpleElement extends ElementBase {
    public SimpleElement(BitBuffer data) {
        super(data);
    }

    @Override
    public String build() throws NotFoundException, FormatException {
        StringBuilder buf = new StringBuilder();
        return helper.decodeAll(buf, 5);
    }
}
