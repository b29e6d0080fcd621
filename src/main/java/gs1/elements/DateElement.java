/*
 * Decodes an 84-bit element into a GTIN, an AI with an amount, and an optional two-digit year,
 * month and day under the given AI.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.NotFoundException;

public final class DateElement extends AmountElement {
    public final String ai;
    public final String aiPrefix;

    public DateElement(BitBuffer data, String prefix, String ai) {
        super(data);
        this.ai = ai;
        this.aiPrefix = prefix;
    }

    @Override
    public String build() throws NotFoundException {
        if (context.size == 84) {
            StringBuilder buf = new StringBuilder();
            //gtin
            appendGtinPrefix(buf, 8);
            //amount
            appendValue(buf, 48, 20);
            int currentPosition = 68;
            //date
            int daysSince2000 = FieldDecoder.readNumberFrom(helper.bits, currentPosition, 16);
            // A raw value of 38400 means no date is written.
            if (daysSince2000 != 38400) {
                buf.append('(').append(ai).append(')');

                // The raw value packs ((year * 12) + month - 1) * 32 + day, so 5000 gives day 8,
                // month 1 and year 13, written as 130108.
                int day = daysSince2000 % 32;
                daysSince2000 /= 32;
                int month = daysSince2000 % 12 + 1;
                int year = daysSince2000 / 12;
                if (year / 10 == 0) buf.append('0');
                buf.append(year);
                if (month / 10 == 0) buf.append('0');
                buf.append(month);
                if (day / 10 == 0) buf.append('0');
                buf.append(day);
            }
            return buf.toString();
        }
        throw NotFoundException.INSTANCE;
    }

    @Override
    public void appendAi(StringBuilder buf, int amount) {
        // The AI is aiPrefix plus the amount's leading digit, so 312345 with prefix 310 gives
        // (3103).
        buf.append('(').append(aiPrefix).append(amount / 100000).append(')');
    }

    @Override
    public int stripOffset(int amount) {
        // Keeps the five low decimal digits, so 312345 becomes 12345, which is then padded to
        // 012345.
        return amount % 100000;
    }
}
