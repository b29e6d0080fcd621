/*
 * Holds one codeword with its x span, bucket, value and row number. Type 1 starts with row number
 * -1, while other types take their fields in a different argument order.
 */
package pdf417;

public final class Codeword {
  public final int startX;
  public final int endX;
  public final int bucket;
  public final int value;
  public final int type;
  public int rowNumber;

  public Codeword(int startX, int endX, int bucket, int value, int type) {
    this.type = type;
    if (type==1){
      this.rowNumber = -1;
      this.startX = startX;
      this.endX = endX;
      this.bucket = bucket;
      this.value = value;
    }else {
      // other types pass their arguments in (startX, bucket, value, endX) order
      this.startX = startX;
      this.endX = value;
      this.bucket = endX;
      this.value = bucket;
      // E.g. arguments (0, 3, 5, 10) give bucket 3, value 5, endX 10 and rowNumber 8.
      this.rowNumber = endX + bucket;
    }

  }

  public boolean hasValidRowNumber() {
    return rowNumber != -1 && bucket == (rowNumber % 3) * 3;
  }

  public void setRowNumberAsRightIndicatorColumn(){
    // E.g. bucket 6 and value 95 give 2 + 3 * 3 = 11, which passes hasValidRowNumber since 11 % 3
    // * 3 = 6.
    this.rowNumber = bucket / 3 + (value / 30)*3;
  }

  @Override
  public String toString() {
    switch (this.type){
      case 1:
        return rowNumber +"|"+value;


      default:
        break;
    }
    return super.toString();
  }


}
