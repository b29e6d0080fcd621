/*
 * Tests the GS1 DataBar Expanded element decoders and FieldDecoder against payloads assembled by
 * the Bits builder. Bits appends fixed-width values most significant bit first as '0' and '1'
 * characters and converts them to a BitBuffer. Element tests lead with the header bits each
 * element skips, then the GTIN and the element's own fields, and compare the built text of AIs in
 * parentheses. field and all run FieldDecoder from bit 0 over field data only. Truncated payloads
 * expect NotFoundException, out-of-range codes FormatException.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.FormatException;
import errors.NotFoundException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Payloads are built bit by bit with the GS1 DataBar Expanded encodation rules.
 */
public class ElementsTest {
    static final int FNC1 = 10;

    static final class Bits {
        final StringBuilder bits = new StringBuilder();

        Bits num(int value, int width) {
            // Writes the low width bits of value, highest first; num(5, 4) appends 0101, and bits
            // above width are dropped.
            for (int i = width - 1; i >= 0; i--) {
                bits.append(value >> i & 1);
            }
            return this;
        }

        /** A numeric pair; 10 is FNC1. */
        Bits pair(int first, int second) {
            // Seven bits holding 11 * first + second + 8: pair(1, 2) is 21 and pair(3, FNC1) is
            // 51.
            return num(11 * first + second + 8, 7);
        }

        Bits pairs(String digits) {
            // Takes the digits two at a time, so the string needs an even length.
            for (int i = 0; i < digits.length(); i += 2) {
                pair(digits.charAt(i) - '0', digits.charAt(i + 1) - '0');
            }
            return this;
        }

        /** The twelve digits after the GTIN's first, in 10-bit groups of three. */
        Bits gtin(String twelve) {
            for (int i = 0; i < 12; i += 3) {
                // "012345678901" gives 12, 345, 678 and 901, forty bits in all.
                num(Integer.parseInt(twelve.substring(i, i + 3)), 10);
            }
            return this;
        }

        Bits alphanumeric(String text) {
            for (char c : text.toCharArray()) {
                if (Character.isDigit(c)) {
                    // Digits take 5 bits, values 5 to 14, in both letter modes.
                    num(c - '0' + 5, 5);
                } else if (Character.isUpperCase(c)) {
                    // A to Z become 32 to 57, and the five symbols follow at 58 to 62.
                    num(c - 'A' + 32, 6);
                } else {
                    num("*,-./".indexOf(c) + 58, 6);
                }
            }
            return this;
        }

        Bits iso(String text) {
            for (char c : text.toCharArray()) {
                if (Character.isDigit(c)) {
                    num(c - '0' + 5, 5);
                } else if (Character.isUpperCase(c)) {
                    // A to Z are 64 to 89 and a to z 90 to 115 in seven bits; the 21 symbols take
                    // 232 to 252 in eight.
                    num(c - 'A' + 64, 7);
                } else if (Character.isLowerCase(c)) {
                    num(c - 'a' + 90, 7);
                } else {
                    num("!\"%&'()*+,-./:;<=>?_ ".indexOf(c) + 232, 8);
                }
            }
            return this;
        }

        Bits latchToAlphanumeric() {
            // Four zero bits leave numeric for alphanumeric; 00100 switches between alphanumeric
            // and ISO/IEC 646, and 000 returns to numeric.
            return num(0, 4);
        }

        /** From alphanumeric to ISO/IEC 646, and back. */
        Bits latchToOtherLetters() {
            return num(4, 5);
        }

        Bits latchToNumeric() {
            return num(0, 3);
        }

        Bits letterFnc1() {
            // 01111 closes a variable field while in a letter mode.
            return num(15, 5);
        }

        BitBuffer buffer() {
            boolean[] values = new boolean[bits.length()];
            for (int i = 0; i < values.length; i++) {
                // Any character other than '1' counts as a zero bit.
                values[i] = bits.charAt(i) == '1';
            }
            return new BitBuffer(values);
        }
    }

    static String field(Bits bits) throws FormatException {
        return new FieldDecoder(bits.buffer()).decodeField(0, null).text;
    }

    static String all(Bits bits) throws Exception {
        return new FieldDecoder(bits.buffer()).decodeAll(new StringBuilder(), 0);
    }

    @Test
    public void simpleElementDecodesEveryFieldFromBit5() throws Exception {
        // Five header bits, then (10) in pairs, a latch to letters, ABC123, FNC1 to close it,
        // (11)991231 in pairs and two padding bits.
        Bits bits = new Bits().num(0, 5).pairs("10").latchToAlphanumeric().alphanumeric("ABC123").letterFnc1()
                .pairs("11991231").num(0, 2);
        assertEquals("(10)ABC123(11)991231", new SimpleElement(bits.buffer()).build());
    }

    @Test
    public void compositeElementType0AddsAi392AndItsField() throws Exception {
        // Eight header bits and the 40 GTIN bits; the 2-bit value 2 shows up as the AI's last
        // digit, 3922, and the pairs 12 and 34 are its field.
        Bits bits = new Bits().num(0, 8).gtin("012345678901").num(2, 2).pairs("1234");
        // The expected GTIN is a 9, the twelve encoded digits and a final check digit.
        assertEquals("(01)90123456789015(3922)1234", new CompositeElement(bits.buffer(), 0).build());
        // 47 bits are one fewer than the 8 header and 40 GTIN bits above.
        assertThrows(NotFoundException.class, () -> new CompositeElement(new Bits().num(0, 47).buffer(), 0).build());
    }

    @Test
    public void compositeElementOfAnotherTypeReadsTheFirstDigitAndEveryField() throws Exception {
        Bits bits = new Bits().num(0, 4).num(0, 4).gtin("012345678901").pairs("21")
                .latchToAlphanumeric().latchToOtherLetters().iso("ab-1");
        // Here the GTIN begins with a 0 taken from the payload, not the 9 the other elements show,
        // and reaching ISO takes the alphanumeric latch first.
        assertEquals("(01)00123456789012(21)ab-1", new CompositeElement(bits.buffer(), 1).build());
        Bits shorter = new Bits();
        // A raw bit string whose expected text is a GTIN alone.
        shorter.bits.append("11100111001000011110111011010000110110101100");
        assertEquals("(01)71357490547040", new CompositeElement(shorter.buffer(), 1).build());
    }

    @Test
    public void priceElementAddsAi393TheCurrencyAndTheLastOddDigit() throws Exception {
        // Currency 978 in 10 bits, the pairs 5 and 9, then a 4-bit value written as 9 + 1 that
        // gives the final odd digit 9.
        Bits bits = new Bits().num(0, 8).gtin("012345678901").num(2, 2).num(978, 10).pairs("59").num(9 + 1, 4);
        assertEquals("(01)90123456789015(3932)978599", new PriceElement(bits.buffer()).build());
    }

    @Test
    public void netWeightElementReads60Bits() throws Exception {
        // 5 + 40 + 15 = 60 bits, and 59 throws; the weight 1750 is padded to six digits.
        Bits bits = new Bits().num(0, 5).gtin("012345678901").num(1750, 15);
        assertEquals("(01)90123456789015(3103)001750", new NetWeightKgElement(bits.buffer()).build());
        assertThrows(NotFoundException.class, () -> new NetWeightKgElement(new Bits().num(0, 59).buffer()).build());
    }

    @Test
    public void dualRangeWeightElementChoosesItsAiByTheWeight() throws Exception {
        Bits light = new Bits().num(0, 5).gtin("300000000000").num(9999, 15);
        // 9999 keeps AI 3202; 12345 switches to 3203 and is shown less 10000, as 002345.
        assertEquals("(01)93000000000000(3202)009999", new DualRangeWeightElement(light.buffer()).build());
        Bits heavy = new Bits().num(0, 5).gtin("300000000000").num(12345, 15);
        assertEquals("(01)93000000000000(3203)002345", new DualRangeWeightElement(heavy.buffer()).build());
    }

    @Test
    public void dateElementAddsTheDateUnlessItIs38400() throws Exception {
        // 8 + 40 + 20 + 16 = 84 bits, so 83 throw; 312345 gives the AI's last digit 3 with weight
        // 012345, and 3000 gives the date 071024.
        Bits dated = new Bits().num(0, 8).gtin("012345678901").num(312345, 20).num(3000, 16);
        assertEquals("(01)90123456789015(3103)012345(11)071024", new DateElement(dated.buffer(), "310", "11").build());
        Bits undated = new Bits().num(0, 8).gtin("012345678901").num(312345, 20).num(38400, 16);
        assertEquals("(01)90123456789015(3103)012345", new DateElement(undated.buffer(), "310", "11").build());
        assertThrows(NotFoundException.class, () -> new DateElement(new Bits().num(0, 83).buffer(), "310", "11").build());
    }

    @Test
    public void eachEncodationAndItsLatches() throws Exception {
        // Each latch is followed by data of its mode; the same 00100 code leads from ISO back to
        // alphanumeric, and ISO is reached from numeric through alphanumeric.
        Bits bits = new Bits().pairs("12").latchToAlphanumeric().alphanumeric("AZ*/9").latchToOtherLetters()
                .iso("Kz!_ 0").latchToOtherLetters().alphanumeric("Q").latchToNumeric().pairs("34")
                .latchToAlphanumeric().latchToOtherLetters().iso("x").latchToNumeric().pairs("56");
        assertEquals("12AZ*/9Kz!_ 0Q34x56", field(bits));
    }

    @Test
    public void fnc1EndsAVariableFieldInEitherPlaceOfAPairAndInLetters() throws Exception {
        // FNC1 ends (10) as the second of a pair and (21) as the first; the 9 left in that pair
        // and the 01 make AI 90 with data 1, which the letter FNC1 closes after X.
        Bits bits = new Bits().pairs("10").pair(1, 2).pair(3, FNC1).pairs("21").pair(4, 5).pair(FNC1, 9).pair(0, 1)
                .latchToAlphanumeric().alphanumeric("X").letterFnc1().pairs("22").latchToAlphanumeric().alphanumeric("Y");
        assertEquals("(10)123(21)45(90)1X(22)Y", all(bits));
    }

    @Test
    public void fixedLengthAisStandBackToBackWithoutFnc1() throws Exception {
        // AIs 11 and 17 carry fixed six-digit data, so no FNC1 separates them and AI 10 starts
        // right after.
        Bits bits = new Bits().pairs("119912311725123110").latchToAlphanumeric().alphanumeric("LOT");
        assertEquals("(11)991231(17)251231(10)LOT", all(bits));
    }

    @Test
    public void malformedDataIsRefused() {
        // 63 lies past the last alphanumeric symbol, 62.
        assertThrows(FormatException.class, () -> field(new Bits().latchToAlphanumeric().num(63, 6)));
        // 254 lies past the last ISO symbol, 252.
        assertThrows(FormatException.class, () -> field(new Bits().latchToAlphanumeric().latchToOtherLetters().num(0b11111110, 8)));
        assertThrows(FormatException.class, () -> field(new Bits().pairs("12").num(12, 4)));
        // (11) needs six digits but only four follow.
        assertThrows(NotFoundException.class, () -> all(new Bits().pairs("119912")));
    }
}
