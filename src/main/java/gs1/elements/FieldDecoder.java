package gs1.elements;

import bits.BitBuffer;
import errors.FormatException;
import errors.NotFoundException;

/**
 * Reads the general-purpose data of a GS1 DataBar Expanded symbol. A field starts in numeric
 * encodation; 0000 latches to alphanumeric, where 00100 latches to ISO/IEC 646 and back, and 000
 * returns to numeric. FNC1 ends a field; the next one starts in numeric again.
 */
public final class FieldDecoder {
    private static final char FNC1 = '\u001d';
    private static final char LATCH = '\u0000';
    private static final String ALPHANUMERIC_SPECIALS = "*,-./";
    private static final String ISO_SPECIALS = "!\"%&'()*+,-./:;<=>?_ ";

    public final BitBuffer bits;

    public FieldDecoder(BitBuffer bits) {
        this.bits = bits;
    }

    /**
     * Reads width bits from pos as an unsigned number, most significant bit first.
     */
    public static int readNumberFrom(BitBuffer bits, int pos, int width) {
        int number = 0;
        for (int i = pos; i < pos + width; i++) {
            number = number << 1 | (bits.get(i) ? 1 : 0);
        }
        return number;
    }

    public int readNumber(int pos, int width) {
        return readNumberFrom(bits, pos, width);
    }

    /**
     * Decodes one field from pos up to the next FNC1 or the end; remaining is text that the field
     * starts with (a digit that shared its numeric pair with the previous FNC1), or null.
     */
    public DecodedInfo decodeField(int pos, String remaining) throws FormatException {
        Counter counter = new Counter();
        counter.add(pos);
        StringBuilder text = new StringBuilder(remaining == null ? "" : remaining);
        ValueHolder result = new ValueHolder();
        boolean numeric = true;
        while (!result.enabled) {
            result = numeric ? decodeNumeric(counter, text) : decodeLetters(counter, text);
            numeric = !numeric;
        }
        return (DecodedInfo) result.object;
    }

    /**
     * Decodes every field from pos to the end, appends each as (AI)data and returns the builder's
     * text.
     */
    public String decodeAll(StringBuilder buf, int pos) throws NotFoundException, FormatException {
        String remaining = null;
        DecodedInfo field;
        do {
            field = decodeField(pos, remaining);
            appendFields(buf, field.text);
            pos = field.newPosition;
            remaining = field.remaining;
        } while (!field.finished);
        return buf.toString();
    }

    /**
     * Seven bits hold two digits as 11 * first + second + 8, where 10 stands for FNC1; fewer than
     * seven bits left hold a last digit as digit + 1 in four. Not finished (enabled false) when it
     * latched to alphanumeric.
     */
    private ValueHolder decodeNumeric(Counter counter, StringBuilder text) throws FormatException {
        while (true) {
            int left = bits.size - counter.position;
            if (left < 4) {
                return done(counter, text, null, true);
            }
            int four = readNumber(counter.position, 4);
            if (four == 0) {
                counter.add(4);
                return new ValueHolder();
            }
            if (left < 7) {
                if (four > 10) {
                    throw new FormatException("numeric value " + four + " at bit " + counter.position);
                }
                text.append((char) ('0' + four - 1));
                counter.add(left);
                return done(counter, text, null, true);
            }
            int value = readNumber(counter.position, 7) - 8;
            counter.add(7);
            int first = value / 11;
            int second = value % 11;
            if (first == 10) {
                return done(counter, text, String.valueOf((char) ('0' + second)), false);
            }
            text.append((char) ('0' + first));
            if (second == 10) {
                return done(counter, text, null, false);
            }
            text.append((char) ('0' + second));
        }
    }

    /**
     * Alphanumeric and ISO/IEC 646 characters. Not finished (enabled false) when it latched to
     * numeric; fewer than five bits left are padding.
     */
    private ValueHolder decodeLetters(Counter counter, StringBuilder text) throws FormatException {
        boolean iso = false;
        while (true) {
            int left = bits.size - counter.position;
            if (left >= 3 && readNumber(counter.position, 3) == 0) {
                counter.add(3);
                return new ValueHolder();
            }
            if (left < 5) {
                counter.add(left);
                return done(counter, text, null, true);
            }
            CharElement c = readChar(counter.position, iso);
            counter.add(c.newPosition - counter.position);
            if (c.symbol == LATCH) {
                iso = !iso;
            } else if (c.symbol == FNC1) {
                return done(counter, text, null, false);
            } else {
                text.append(c.symbol);
            }
        }
    }

    private CharElement readChar(int pos, boolean iso) throws FormatException {
        int left = bits.size - pos;
        int five = readNumber(pos, 5);
        if (five >= 5 && five <= 14) {
            return new CharElement(pos + 5, (char) ('0' + five - 5));
        } else if (five == 15) {
            return new CharElement(pos + 5, FNC1);
        } else if (five == 4) {
            return new CharElement(pos + 5, LATCH);
        } else if (five >= 16 && !iso && left >= 6) {
            int six = readNumber(pos, 6);
            if (six < 58) {
                return new CharElement(pos + 6, (char) ('A' + six - 32));
            } else if (six < 63) {
                return new CharElement(pos + 6, ALPHANUMERIC_SPECIALS.charAt(six - 58));
            }
        } else if (five >= 16 && iso && left >= 7) {
            int seven = readNumber(pos, 7);
            if (seven < 90) {
                return new CharElement(pos + 7, (char) ('A' + seven - 64));
            } else if (seven < 116) {
                return new CharElement(pos + 7, (char) ('a' + seven - 90));
            }
            int eight = left >= 8 ? readNumber(pos, 8) : 0;
            if (eight >= 232 && eight <= 252) {
                return new CharElement(pos + 8, ISO_SPECIALS.charAt(eight - 232));
            }
        }
        throw new FormatException((iso ? "ISO/IEC 646" : "alphanumeric") + " value at bit " + pos);
    }

    private static ValueHolder done(Counter counter, StringBuilder text, String remaining, boolean finished) {
        return new ValueHolder(new DecodedInfo(counter.position, text.toString(), remaining, finished), true);
    }

    /**
     * An AI of predefined length needs no FNC1 after it, so several can stand back to back in one
     * field; any other AI takes the rest of the field.
     */
    private static void appendFields(StringBuilder buf, String text) throws NotFoundException, FormatException {
        int i = 0;
        while (i < text.length()) {
            if (i + 2 > text.length()) {
                throw NotFoundException.INSTANCE;
            }
            String prefix = text.substring(i, i + 2);
            int aiEnd = i + aiLength(prefix);
            int fixed = fixedLength(prefix);
            int end = fixed > 0 ? i + fixed : text.length();
            if (aiEnd > text.length() || end > text.length()) {
                throw NotFoundException.INSTANCE;
            }
            for (int j = i; j < aiEnd; j++) {
                if (!Character.isDigit(text.charAt(j))) {
                    throw new FormatException("AI " + text.substring(i, aiEnd));
                }
            }
            buf.append('(').append(text, i, aiEnd).append(')').append(text, aiEnd, end);
            i = end;
        }
    }

    /**
     * The GS1 table of predefined lengths, by the AI's first two digits: AI and data together.
     */
    private static int fixedLength(String prefix) {
        switch (prefix) {
            case "00":
                return 20;
            case "01": case "02": case "03": case "41":
                return 16;
            case "04":
                return 18;
            case "11": case "12": case "13": case "14": case "15": case "16": case "17": case "18": case "19":
                return 8;
            case "20":
                return 4;
            case "31": case "32": case "33": case "34": case "35": case "36":
                return 10;
            default:
                return -1;
        }
    }

    /**
     * How many digits an AI has, by its first two.
     */
    private static int aiLength(String prefix) {
        switch (prefix) {
            case "23": case "24": case "25": case "40": case "41": case "42": case "71":
                return 3;
            case "31": case "32": case "33": case "34": case "35": case "36": case "39":
            case "43": case "70": case "72": case "80": case "81": case "82":
                return 4;
            default:
                return 2;
        }
    }
}
