/*
 * Writes GTINs under AI 01: appendGtinPrefix puts a 9 before twelve digits taken from four values
 * read from the bits, then appendCheckDigit adds a check digit computed over those 13 digits.
 */
package gs1.elements;

import bits.BitBuffer;

public abstract class GtinElement extends ElementBase {
    public GtinElement(BitBuffer data) {
        super(data);
    }

    public final void appendGtinPrefix(StringBuilder buf, int pointer) {
        buf.append("(01)");
        int initialBufferPosition = buf.length();
        buf.append('9');
        appendCheckDigit(buf, pointer, initialBufferPosition);
    }

    public final void appendCheckDigit(StringBuilder buf, int pointer, int initialPosition) {
        for (int i = 0; i < 4; ++i) {
            int digit = helper.readNumber(pointer + i * 10, 10);
            // Each value is padded to three digits, so 7 becomes 007.
            if (digit / 100 == 0) {
                buf.append('0');
            }
            if (digit / 10 == 0) {
                buf.append('0');
            }
            buf.append(digit);
        }

        int checkDigit = 0;
        // Weights the 13 digits from initialPosition by 3 at even indexes and by 1 at odd ones; 9
        // followed by twelve zeros sums to 27, giving check digit 3.
        for (int i = 0; i < 13; i++) {
            int digit = buf.charAt(i + initialPosition) - '0';
            if ((i & 0x01) == 0) {
                digit *= 3;
            }
            checkDigit += digit;
        }
        checkDigit = 10 - checkDigit % 10;
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        buf.append(checkDigit);
    }
}
