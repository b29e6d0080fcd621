/*
 * Builds a GTIN string whose tail depends on type: type 0 adds AI 392 with a count and a decoded
 * field, and any other type decodes everything from bit 48.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.FormatException;
import errors.NotFoundException;

public final class CompositeElement extends GtinElement {
    public final int type;

    public CompositeElement(BitBuffer data, int type) {
        super(data);
        this.type = type;
    }

    @Override
    public String build() throws NotFoundException, FormatException {
        switch (type) {
            case 0:
                // Fewer than 48 bits cannot hold the four GTIN values read from bit 8, so decoding
                // fails with the shared NotFoundException.
                if (context.size < 48) {
                    throw NotFoundException.INSTANCE;
                }
                StringBuilder buf = new StringBuilder();
                //gtin
                appendGtinPrefix(buf, 8);
                //count
                int count = helper.readNumber(48, 2);
                buf.append("(392").append(count).append(')');
                return buf.append(helper.decodeField(50, null).text).toString();
            default:
                buf = new StringBuilder();
                //gtin
                buf.append("(01)");
                int initialBufferPosition = buf.length();
                buf.append(helper.readNumber(4, 4));
                // Unlike appendGtinPrefix, the leading digits here come from the number read at
                // bit 4 rather than a fixed 9.
                appendCheckDigit(buf, 8, initialBufferPosition);
                return helper.decodeAll(buf, 48);
        }
    }
}
