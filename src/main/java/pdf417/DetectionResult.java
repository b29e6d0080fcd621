/*
 * Holds the columns found for one barcode together with its bounding box and metadata codeword,
 * and cleans row numbers in a row indicator column. removeIncorrectCodewords recomputes row
 * numbers, then walks the column between its top and bottom edge rows and nulls codewords whose
 * row numbers break the sequence. toString prints a grid of row number and value for each cell.
 */
package pdf417;

import androidx.appcompat.widget.m_2;

import java.util.Formatter;

import barcode.ImagePoint;

public final class DetectionResult {
    
  public BoundingBox boundingBox;

  public final m_2[] detectionResultColumns;
  public final Codeword barcodeMetadata;
    public final int columnCount;

  public DetectionResult(Codeword metadata,BoundingBox boundingBox) {
    this.barcodeMetadata = metadata;
    this.columnCount = barcodeMetadata.startX;
    this.boundingBox = boundingBox;
    // There are two slots beyond columnCount; toString takes its rows from slot 0, or from slot
    // columnCount + 1 when slot 0 is empty.
    detectionResultColumns = new m_2[columnCount + 2];
  }
    /**
     * Returns the running count of codewords without a valid row. A failing codeword whose bucket
     * fits previousRowNumber takes that row and resets the count to 0; otherwise the count goes up
     * by one. E.g. previous row 4 and bucket 3 (4 % 3 * 3) take row 4.
     */
    public static int adjustRowNumber(int previousRowNumber, int rowNumber, Codeword codeword) {
        if (!codeword.hasValidRowNumber()) {
            boolean available = previousRowNumber!=-1 && codeword.bucket == previousRowNumber %3 *3;
            if(available ){
                codeword.rowNumber = previousRowNumber;
                rowNumber = 0;

            }else {
                rowNumber++;
            }
        }
        return rowNumber;
    }
    public final void removeIncorrectCodewords(m_2 column){
        if (column!=null){
            // The column must be a RowIndicatorColumn or the cast throws; null does nothing.
            RowIndicatorColumn rowIndicatorColumn = (RowIndicatorColumn) column;
            Codeword[] codewords = rowIndicatorColumn.c_4;
            for (Codeword codeword:codewords){
                if (codeword!=null){
                    codeword.setRowNumberAsRightIndicatorColumn();
                }
            }
            rowIndicatorColumn.adjustRowNumbers(codewords,barcodeMetadata);

            BoundingBox columnBox = rowIndicatorColumn.b;
            // isLeft picks which pair of corners bounds this column; the row range below excludes
            // its end.
            ImagePoint rowTopPoint = (rowIndicatorColumn.isLeft? columnBox.topLeft: columnBox.topRight );
            ImagePoint rowBottomPoint = (rowIndicatorColumn.isLeft? columnBox.bottomLeft: columnBox.bottomRight);
            int rowStartIndex = rowIndicatorColumn.getRowIndex((int)rowTopPoint.y);
            int lastRowNumber = -1;
            int rowEndIndex  = rowIndicatorColumn.getRowIndex((int)rowBottomPoint.y);
            int adjacentCellsNum = 0;
            int maxRowHeight = 1;

            for (int rowIndex = rowStartIndex;rowIndex<rowEndIndex;rowIndex++){
                if (codewords[rowIndex]==null){continue;}

                Codeword codeword = codewords[rowIndex];
                // lastRowNumber is the last accepted row. It starts at -1, so a first
                // codeword in row 0 counts as the next row.
                int rowDifference = codeword.rowNumber - lastRowNumber;
                // Same row as the last accepted one: count it as another cell of that row.
                if (rowDifference == 0) {
                    adjacentCellsNum++;
                }else if (rowDifference == 1) {
                    maxRowHeight = Math.max(maxRowHeight, adjacentCellsNum);
                    lastRowNumber = codeword.rowNumber;
                    adjacentCellsNum = 1;
                } else if (rowDifference >= 0 && codeword.rowNumber < barcodeMetadata.rowNumber && rowDifference <= rowIndex) {//如果比模块中存储的最大行数值小，且比上一个记录的行数值大
                    // Tall rows widen the search for an earlier codeword. E.g. last row 3, this
                    // row 5, maxRowHeight 4: difference 2 becomes 4, so codewords[rowIndex - 1]
                    // through [rowIndex - 4] are checked, and any non-null one drops this
                    // codeword.
                    if (maxRowHeight > 2) {
                        rowDifference *= (maxRowHeight -2);
                    }
                    // A window reaching index 0 counts as found, which also keeps rowIndex - i
                    // from going negative.
                    boolean closePreviousCodewordFound = rowDifference >= rowIndex;
                    for (int i = 1; i <= rowDifference && !closePreviousCodewordFound; i++) {
                        closePreviousCodewordFound = codewords[rowIndex - i] != null;
                    }
                    if (closePreviousCodewordFound) {
                        codewords[rowIndex] = null;
                    } else {
                        lastRowNumber = codeword.rowNumber;
                        adjacentCellsNum = 1;
                    }
                } else {
                    // Drops rows going backwards, rows at or past barcodeMetadata.rowNumber, and
                    // jumps larger than rowIndex.
                    codewords[rowIndex] = null;
                }
            }
        }
    }

  @Override
  public String toString() {
      // At least one of the two outer columns must be set, or the loop below dereferences null.
      m_2 rowIndicatorColumn = detectionResultColumns[0] == null ? detectionResultColumns[columnCount + 1] : detectionResultColumns[0];
      try (Formatter formatter = new Formatter()) {
          for (int i = 0; i < rowIndicatorColumn.c_4.length; i++) {
              formatter.format("CW %3d:", i);
              for (int j = 0; j < columnCount + 2; j++) {
                  if (detectionResultColumns[j] == null) {
                      formatter.format("    |   ");
                  } else {
                      Codeword codeword = detectionResultColumns[j].c_4[i];
                      if (codeword == null) {
                          formatter.format("    |   ");
                      } else {
                          formatter.format(" %3d|%3d", codeword.rowNumber, codeword.value);
                      }
                  }
              }
              formatter.format("%n");
          }
          return formatter.toString();
      }
  }
}
