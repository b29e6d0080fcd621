/*
 * Decodes a GTIN, then AI 393 with the coin value read at bit 48, a price padded to at least three
 * digits, and a field decoded from bit 60.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.FormatException;
import errors.NotFoundException;

public final class PriceElement extends GtinElement {
    public PriceElement(BitBuffer data) {
        super(data);
    }

    @Override
    public String build() throws NotFoundException, FormatException {
        if (context.size < 48) {
            throw NotFoundException.INSTANCE;
        }
        StringBuilder buf = new StringBuilder();
        //gtin
        appendGtinPrefix(buf, 8);
        //coin
        int coin = helper.readNumber(48, 2);
        buf.append("(393").append(coin).append(')');
        int price = helper.readNumber(50, 10);
        // A price of 5 is written as 005, while 1234 stays 1234.
        if (price / 100 == 0) buf.append('0');
        if (price / 10 == 0) buf.append('0');
        buf.append(price);
        return buf.append(helper.decodeField(60, null).text).toString();
    }
}
