/*
 * Tests PDF417 decoding pieces in isolation: DecodedBitStreamParser's text, numeric and base-900
 * conversions on hand-built codeword arrays, BarcodeValueCounter's ties, BoundingBox's completion
 * of missing corners, and DetectionResult's checks of row indicator codewords against metadata.
 * codewords prepends the count the parser expects in slot 0, so decoding starts at index 1. text
 * packs two sub-mode values per codeword and base900 splits a BigInteger into base-900 digits,
 * most significant first. column builds a row indicator column with two slots per barcode row
 * inside a box reaching x 99.
 */
package pdf417;

import barcode.BarcodeFormatException;
import barcode.BarcodeNotFoundException;
import barcode.ImagePoint;
import image.BinaryImage;

import org.junit.Test;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class Pdf417Test {
    static final BinaryImage IMAGE = new BinaryImage(100);
    /** 3 columns, 6 rows (upper part 4, lower part 2), error-correction level 2. */
    static final Codeword METADATA = new Codeword(3, 4, 2, 2, 0);
    /** What a left row indicator carries in value % 30, by row % 3; the right one is offset by two rows. */
    static final int[] LEFT = {1, 8, 2};
    static final int[] RIGHT = {2, 1, 8};

    /** codewords[0] holds the count, as the parser expects. */
    static int[] codewords(int... values) {
        int[] all = new int[values.length + 1];
        // The count includes itself: codewords(7, 8) gives {3, 7, 8}.
        all[0] = all.length;
        System.arraycopy(values, 0, all, 1, values.length);
        return all;
    }

    /** Text compaction values, two to a codeword. */
    static int text(int high, int low) {
        // text(0, 27) is 27 and text(28, 1) is 841.
        return high * 30 + low;
    }

    static List<Integer> base900(BigInteger value) {
        List<Integer> digits = new ArrayList<>();
        // Zero or a negative value yields an empty list.
        for (; value.signum() > 0; value = value.divide(BigInteger.valueOf(900))) {
            digits.add(0, value.mod(BigInteger.valueOf(900)).intValue());
        }
        return digits;
    }

    @Test
    public void textCompactionDecodesEverySubModeAndShift() {
        // A, ll b, as C d, ml 1 &, ps @, pl !, al E space | byte 200 | F ml, al G, ml ll, h ps, ! space | 901
        int[] cw = codewords(text(0, 27), text(1, 27), text(2, 3), text(28, 1), text(10, 29), text(3, 25),
                text(10, 29), text(4, 26), 913, 200, text(5, 28), text(28, 6), text(28, 27), text(7, 29), text(10, 26), 901);
        StringBuilder result = new StringBuilder();
        // The parser returns the index of the 901 mode codeword that stopped it, the last element;
        // 913 followed by 200 puts the single byte 200, È, in the text.
        assertEquals(cw.length - 1, DecodedBitStreamParser.decodeTextCompaction(cw, 1, result));
        assertEquals("AbCd1&@!E \u00c8FGh! ", result.toString());
    }

    @Test
    public void numericCompactionDecodesGroupsOf15AndStopsAtAModeCodeword() throws Exception {
        String digits = "12345678901234567890123456789012345678901234";
        // A 1 prefixed to the 44 digits gives a 45-digit number that needs exactly fifteen
        // base-900 digits.
        List<Integer> values = base900(new BigInteger("1" + digits));
        assertEquals(15, values.size());
        // 156 alone forms a short last group, read as 1 and 56, so it adds "56"; 900 then ends
        // numeric data and its index is returned.
        values.add(156);
        values.add(900);
        int[] cw = codewords(values.stream().mapToInt(Integer::intValue).toArray());
        StringBuilder result = new StringBuilder();
        assertEquals(cw.length - 1, DecodedBitStreamParser.decodeNumericCompaction(cw, 1, result));
        assertEquals(digits + "56", result.toString());
    }

    @Test
    public void base900NumbersMustStartWithTheLeadingOne() throws Exception {
        // 1 * 900 + 100 = 1000, and dropping the leading 1 leaves 000; a lone 2 has no leading 1
        // and is refused.
        assertEquals("000", DecodedBitStreamParser.decodeBase900toBase10(new int[] {1, 100}, 2));
        assertThrows(BarcodeFormatException.class, () -> DecodedBitStreamParser.decodeBase900toBase10(new int[] {2}, 1));
    }

    @Test
    public void theMostFrequentValuesAreAllThatTie() {
        BarcodeValueCounter counter = new BarcodeValueCounter();
        assertEquals(0, counter.getMostFrequentValues().length);
        // 5 and 7 occur twice each and 3 once.
        for (int value : new int[] {5, 7, 7, 5, 3}) {
            counter.increment(value);
        }
        int[] most = counter.getMostFrequentValues();
        // Sorted so the check does not depend on the order returned.
        Arrays.sort(most);
        assertArrayEquals(new int[] {5, 7}, most);
    }

    @Test
    public void aBoundingBoxFillsAMissingSideAtTheImageEdge() throws Exception {
        ImagePoint topLeft = new ImagePoint(10, 20), bottomLeft = new ImagePoint(12, 80);
        ImagePoint topRight = new ImagePoint(90, 22), bottomRight = new ImagePoint(88, 78);
        BoundingBox box = new BoundingBox(IMAGE, topLeft, bottomLeft, topRight, bottomRight);
        // x spans 10 to 90 and y 20 to 80, taken from the left and right corners.
        assertArrayEquals(new int[] {10, 90, 20, 80}, new int[] {box.minX, box.maxX, box.minY, box.maxY});

        BoundingBox noLeft = new BoundingBox(IMAGE, null, bottomLeft, topRight, bottomRight);
        // With the top left missing, both left corners move to x 0 and take the right corners' y,
        // 22 and 78, although a bottom left was given.
        assertArrayEquals(new float[] {0, 22, 0, 78},
                new float[] {noLeft.topLeft.x, noLeft.topLeft.y, noLeft.bottomLeft.x, noLeft.bottomLeft.y}, 0);
        BoundingBox noRight = new BoundingBox(IMAGE, topLeft, bottomLeft, topRight, null);
        // With the bottom right missing, both right corners sit at x 99 with the left corners' y,
        // 20 and 80.
        assertArrayEquals(new float[] {99, 20, 99, 80},
                new float[] {noRight.topRight.x, noRight.topRight.y, noRight.bottomRight.x, noRight.bottomRight.y}, 0);
        // A box missing a corner on each side cannot be completed.
        assertThrows(BarcodeNotFoundException.class, () -> new BoundingBox(IMAGE, topLeft, null, null, bottomRight));
    }

    @Test
    public void adjustRowNumberTakesThePreviousRowOnlyWhenTheBucketFits() {
        Codeword valid = new Codeword(0, 5, 3, 31, 1);
        valid.setRowNumberAsRightIndicatorColumn();
        assertEquals(7, DetectionResult.adjustRowNumber(4, 7, valid));
        assertEquals(4, valid.rowNumber);

        Codeword fits = new Codeword(0, 5, 3, 100, 1);
        assertEquals(0, DetectionResult.adjustRowNumber(4, 7, fits));
        assertEquals(4, fits.rowNumber);
        assertEquals(8, DetectionResult.adjustRowNumber(5, 7, new Codeword(0, 5, 3, 100, 1)));
    }

    /** A row indicator column two image rows a barcode row, for rows 0..infos.length - 1. */
    static RowIndicatorColumn column(boolean left, int... infos) throws Exception {
        // Two image rows per barcode row, so the box runs from y 0 to twice the row count.
        int bottom = infos.length * 2;
        BoundingBox box = new BoundingBox(IMAGE, new ImagePoint(0, 0), new ImagePoint(0, bottom),
                new ImagePoint(99, 0), new ImagePoint(99, bottom));
        RowIndicatorColumn column = new RowIndicatorColumn(box, left);
        for (int row = 0; row < infos.length; row++) {
            // Row r gets bucket (r % 3) * 3 and value (r / 3) * 30 + infos[r] in slots 2r and 2r +
            // 1; row 4 with info 1 has bucket 3 and value 31.
            column.c_4[2 * row] = new Codeword(0, 5, row % 3 * 3, row / 3 * 30 + infos[row], 1);
            column.c_4[2 * row + 1] = new Codeword(0, 5, row % 3 * 3, row / 3 * 30 + infos[row], 1);
        }
        return column;
    }

    @Test
    public void rowIndicatorsThatDisagreeWithTheMetadataAreDropped() throws Exception {
        // Seven rows, six following the right-hand pattern and a seventh with info 0.
        RowIndicatorColumn right = column(false, RIGHT[0], RIGHT[1], RIGHT[2], RIGHT[0], RIGHT[1], RIGHT[2], 0);
        DetectionResult result = new DetectionResult(METADATA, right.b);
        result.removeIncorrectCodewords(right);
        // Rows 0 to 5 keep row number r in both of their slots.
        for (int slot = 0; slot < 12; slot++) {
            assertEquals(slot / 2, right.c_4[slot].rowNumber);
        }

        // rows 3, 4 and 5 disagree in row count, error-correction level and column count; row 6 lies beyond the count
        RowIndicatorColumn left = column(true, LEFT[0], LEFT[1], LEFT[2], 0, 7, 3, LEFT[0]);
        result.removeIncorrectCodewords(left);
        // Slots 0 to 5, rows 0 to 2, keep their rows; slots 6 to 12, rows 3 to 6, have been
        // removed.
        for (int slot = 0; slot < 13; slot++) {
            if (slot < 6) {
                assertEquals(slot / 2, left.c_4[slot].rowNumber);
            } else {
                assertNull("slot " + slot, left.c_4[slot]);
            }
        }
    }

    @Test
    public void toStringPrintsRowAndValueOfEachColumn() throws Exception {
        RowIndicatorColumn left = column(true, LEFT[0], LEFT[1]);
        DetectionResult result = new DetectionResult(METADATA, left.b);
        // Only the first column is filled, with a two-row left indicator.
        result.detectionResultColumns[0] = left;
        result.removeIncorrectCodewords(left);
        String[] lines = result.toString().split(System.lineSeparator());
        // One line per slot 0 to 4, the box's bottom slot included.
        assertEquals(5, lines.length);
        // Slot 2 is row 1 with value 8 from LEFT[1]; the other four columns print blank cells, and
        // slot 4 holds no codeword.
        assertEquals("CW   2:   1|  8" + "    |   ".repeat(4), lines[2]);
        assertEquals("CW   4:" + "    |   ".repeat(5), lines[4]);
    }
}
