package pdf417;

import androidx.appcompat.widget.m_2;

/**
 * The left or right row indicator column. Each row indicator codeword carries, in value % 30, one
 * part of the barcode's metadata, which part depending on its row % 3 (the right column is offset
 * by two rows): 0, (row count - 1) / 3; 1, error-correction level * 3 + (row count - 1) % 3;
 * 2, column count - 1.
 */
public final class RowIndicatorColumn extends m_2 {
    public final boolean isLeft;

    public RowIndicatorColumn(BoundingBox boundingBox, boolean isLeft) {
        super(boundingBox);
        this.isLeft = isLeft;
    }

    public int getRowIndex(int imageY) {
        return imageY - b.minY;
    }

    /**
     * Drops each codeword whose row lies beyond the row count or whose indicator value disagrees
     * with the metadata: a Codeword of a type other than 1, holding the column count in startX,
     * the row count's upper part ((row count - 1) / 3 * 3 + 1) in bucket, its lower part in value,
     * the error-correction level in endX and the row count in rowNumber.
     */
    public void adjustRowNumbers(Codeword[] codewords, Codeword metadata) {
        for (int i = 0; i < codewords.length; i++) {
            Codeword codeword = codewords[i];
            if (codeword == null) {
                continue;
            }
            int indicator = codeword.value % 30;
            int row = isLeft ? codeword.rowNumber : codeword.rowNumber + 2;
            boolean agrees;
            switch (row % 3) {
                case 0:
                    agrees = indicator * 3 + 1 == metadata.bucket;
                    break;
                case 1:
                    agrees = indicator / 3 == metadata.endX && indicator % 3 == metadata.value;
                    break;
                default:
                    agrees = indicator + 1 == metadata.startX;
                    break;
            }
            if (!agrees || codeword.rowNumber >= metadata.rowNumber) {
                codewords[i] = null;
            }
        }
    }
}
