/*
 * Turns a codeword stream into text. Both public decoders read codewords[0] as the end of valid
 * data, start at a given index, append to a shared StringBuilder and return where they stopped. A
 * stop on a mode codeword leaves the index on that codeword so the caller can go on from there.
 * Numeric runs become base-900 numbers that decodeBase900toBase10 converts to decimal using
 * EXP900_POWERS. Text runs are split into sub-mode values, then mapped to characters by a state
 * machine over sub-modes.
 */
package pdf417;

import java.math.BigInteger;

import barcode.BarcodeFormatException;

import compaction.CompactionMode;

public final class DecodedBitStreamParser {

  private static final int TEXT_COMPACTION_MODE_LATCH = 900;
  private static final int BYTE_COMPACTION_MODE_LATCH = 901;

  private static final int BYTE_COMPACTION_MODE_LATCH_6 = 924;

  private static final int MODE_SHIFT_TO_BYTE_COMPACTION_MODE = 913;

  private static final int MACRO_PDF417_TERMINATOR = 922;

  /**
   * punctuation mode char map
   */
  public static final char[] PUNCT_CHARS =
      ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'".toCharArray();

  /**
   * mixed mode char map
   */
  public static final char[] MIXED_CHARS =
      "0123456789&\r\t,:#-.$/+%*=^".toCharArray();

  // latch and shift values inside text compaction data
  private static final int PL = 25;
  /**
   * LL and AS share 27; which one applies depends on the current sub-mode.
   */
  private static final int LL = 27;
  private static final int AS = 27;
  private static final int ML = 28;
  private static final int PS = 29;

  /**
   * Holds 900^0 through 900^15, so each codeword's weight is a table lookup.
   */
  public static final BigInteger[] EXP900_POWERS = new BigInteger[16];

  static {
    EXP900_POWERS[0] = BigInteger.ONE;
    BigInteger nineHundred = BigInteger.valueOf(900);
    EXP900_POWERS[1] = nineHundred;
    for (int i = 2; i < EXP900_POWERS.length; i++) {
      EXP900_POWERS[i] = EXP900_POWERS[i - 1].multiply(nineHundred);
    }
  }

  public static String decodeBase900toBase10(int[] codewords, int count) throws BarcodeFormatException {
    BigInteger result = BigInteger.ZERO;

    for (int i = 0; i < count; i++) {
        // Codeword i is weighted by 900^(count - i - 1), so the first codeword is the most
        // significant digit; a count above 16 would index past EXP900_POWERS.
        result = result.add(EXP900_POWERS[count - i - 1].multiply(BigInteger.valueOf(codewords[i])));
    }
    String resultString = result.toString();
    // The decimal form must begin with 1, which is dropped. E.g. {1, 100} gives 1000 and
    // returns "000". Zero from count 0 is rejected.
    if (resultString.charAt(0) != '1') {
      throw BarcodeFormatException.getInstance();
    }
    return resultString.substring(1);
  }

    /**
     * 数字紧缩模式：每最多15个码字作为一个900进制数转换为十进制数字追加到结果中。
     *
     * @param codewords 码字数组，codewords[0]为有效长度
     * @param startCodewordIndex 起始位置
     * @param result 解码结果
     * @return 处理结束后的位置
     * @throws BarcodeFormatException
     */
    public static int decodeNumericCompaction(int[] codewords, int startCodewordIndex, StringBuilder result)
      throws BarcodeFormatException {
    // Buffers up to 15 codewords, the group size flushed as one base-900 number.
    int[] resultCodeBuilder = new int[15];
    int count = 0;
    int index = startCodewordIndex;
    boolean end = false;

    while ((index < codewords[0]) && !end) {
      //当索引小于有效长度，且未结束时
      int code = codewords[index++];
      // Reaching the data end marks the last pass, so a partial group is still flushed below.
      if (index == codewords[0]) {

        end = true;
      }
      // Only values under 900 are data; codes of 900 and above that are not listed below, such as
      // 902, are skipped without ending the run.
      if (code < TEXT_COMPACTION_MODE_LATCH) {//如果码字小于900
        resultCodeBuilder[count] = code;
          count++;
      } else {
        switch (code) {
          case TEXT_COMPACTION_MODE_LATCH:
          case BYTE_COMPACTION_MODE_LATCH:
          case 928:
          case MACRO_PDF417_TERMINATOR:
          case 923:
          case BYTE_COMPACTION_MODE_LATCH_6:
            //遇到其他模式的码字时回退一个位置并结束处理
            index--;
            end = true;
            break;
        }
      }
      // Flush on a full group, on 902 or at the end; count > 0 keeps an empty group, which
      // decodeBase900toBase10 rejects, from being flushed. E.g. 17 data codewords then 900: the
      // first 15 flush as one number, then 900 steps back, ends the run and flushes the last 2,
      // and the returned index points at the 900.
      if ((count % 15 == 0 ||//每15个码字输出一次
          code == 902 ||
          end) && count > 0) {
        result.append(decodeBase900toBase10(resultCodeBuilder, count));
        count = 0;
      }
    }
    return index;
  }

  /**
   *  Text Compaction mode (see 5.4.2) permits all 128 ASCII characters to be compressed at a
   *  rate of two source characters per codeword.
   *
   * @param codewords
   * @param startCodewordIndex
   * @param result
   */
  public static int decodeTextCompaction(int[] codewords, int startCodewordIndex, StringBuilder result) {
    //每个码字最多拆成两个值，最大长度为(codewords[0] - startCodewordIndex) << 1
    int[] textCompactionData = new int[(codewords[0] - startCodewordIndex) << 1];
    //与913对应位置保存的字节值
    int[] byteCompactionData = new int[(codewords[0] - startCodewordIndex) << 1];

    int index = startCodewordIndex;
    int dataLength = 0;
    boolean end = false;
    while (index < codewords[0] && !end) {
      int code = codewords[index++];//取得每次的码字
      if (code < TEXT_COMPACTION_MODE_LATCH) {//c<900
        //码字小于900时包含两个文本值
        textCompactionData[dataLength] = code / 30;//分成两个值保存
        textCompactionData[dataLength + 1] = code % 30;
        dataLength += 2;
      } else {
        switch (code) {//如果c>=900
          case TEXT_COMPACTION_MODE_LATCH:
            // 900 is kept as its own value so the character pass resets the sub-mode to 1 at that
            // point.
            textCompactionData[dataLength++] = TEXT_COMPACTION_MODE_LATCH;
            break;
          case MODE_SHIFT_TO_BYTE_COMPACTION_MODE:
            //如果等于913，下一个码字为一个字节
            textCompactionData[dataLength] = MODE_SHIFT_TO_BYTE_COMPACTION_MODE;
            // The codeword after 913 is consumed here and is not decoded as text values.
            code = codewords[index++];
            byteCompactionData[dataLength] = code;
            dataLength++;
            break;
          case BYTE_COMPACTION_MODE_LATCH:
          case 902:
          case 928:
          case MACRO_PDF417_TERMINATOR:
          case 923:
          case BYTE_COMPACTION_MODE_LATCH_6:
            // Step back so the returned index points at the mode codeword; codes of 900 and above
            // that are not listed here are dropped.
            index--;
            end = true;
            break;
        }
      }
    }
    //以上完成从压缩编码码字到文本压缩编码的解码，最后一步，进行文本压缩解码分析
    decodeTextCompaction(textCompactionData, byteCompactionData, dataLength, result);
    return index;
  }

  /**
   * Decodes the text compaction values into characters.
   *
   * @param textCompactionData The text compaction data.
   * @param byteCompactionData The byte compaction data if there
   *                           was a mode shift.
   * @param length             The size of the text compaction and byte compaction data.
   * @param resultBuilder      The decoded text is appended onto this StringBuilder
   */
  private static void decodeTextCompaction(int[] textCompactionData,
                                           int[] byteCompactionData,
                                           int length,
                                           StringBuilder resultBuilder) {
    //子模式取值：1 大写，2 小写，3 混合，4 标点，5 临时大写，6 临时标点
    int subMode = 1;
    // Remembers the sub-mode to return to after a one-value shift to sub-mode 5 or 6.
    int priorToShiftMode = 1;
    int i = 0;
    while (i < length) {
      int subModeCh = textCompactionData[i];
      // ch stays 0 for latch, shift and byte values, so they append nothing below.
      char ch = 0;
      switch (CompactionMode.ordinal(subMode)) {
        case 0:
          //大写模式
          if (subModeCh < 26) {
            // E.g. 0 gives 'A' and 25 gives 'Z'; 26 is a space.
            ch = (char) ('A' + subModeCh);
          } else {
            if (subModeCh == 26) {
              ch = ' ';
            } else if (subModeCh == LL) {
              subMode = 2;
            } else if (subModeCh == ML) {
              subMode = 3;
            } else if (subModeCh == PS) {
              // Shift to punctuation
              priorToShiftMode = subMode;
              subMode = 6;
            } else if (subModeCh == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
              //如果是913，即,MODE_SHIFT_TO_BYTE_COMPACTION_MODE类型
              resultBuilder.append((char) byteCompactionData[i]);
            } else if (subModeCh == TEXT_COMPACTION_MODE_LATCH) {
              subMode = 1;
            }
          }
          break;
        // Here 27 means AS, a one-value shift to sub-mode 5, not the latch to sub-mode 2 it means
        // in case 0.
        case 1:
          //小写模式
          if (subModeCh < 26) {
            ch = (char) ('a' + subModeCh);
          } else {
            if (subModeCh == 26) {
              ch = ' ';
            } else if (subModeCh == AS) {
              // Shift to alpha
              priorToShiftMode = subMode;
              subMode = 5;
            } else if (subModeCh == ML) {
              subMode = 3;
            } else if (subModeCh == PS) {
              // Shift to punctuation
              priorToShiftMode = subMode;
              subMode = 6;
            } else if (subModeCh == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
              //如果是913，即,MODE_SHIFT_TO_BYTE_COMPACTION_MODE类型
              resultBuilder.append((char) byteCompactionData[i]);
            } else if (subModeCh == TEXT_COMPACTION_MODE_LATCH) {
              subMode = 1;
            }
          }
          break;
        case 2:
          //混合模式
          if (subModeCh < PL) {
            // MIXED_CHARS has 25 entries, so values below PL (25) always index inside it.
            ch = MIXED_CHARS[subModeCh];
          } else {
            // In this case 25 latches to sub-mode 4, 27 to sub-mode 2 and 28 to sub-mode 1.
            if (subModeCh == PL) {
              subMode = 4;
            } else if (subModeCh == 26) {
              ch = ' ';
            } else if (subModeCh == LL) {
              subMode = 2;
            } else if (subModeCh == 28) {
              //切换回大写模式
              subMode = 1;
            } else if (subModeCh == PS) {
              // Shift to punctuation
              priorToShiftMode = subMode;
              subMode = 6;
            } else if (subModeCh == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
              // The byte is appended directly rather than through ch, so a byte value of 0 is
              // still written.
              resultBuilder.append((char) byteCompactionData[i]);
            } else if (subModeCh == TEXT_COMPACTION_MODE_LATCH) {
              subMode = 1;
            }
          }
          break;
        case 3:
          //标点模式
          if (subModeCh < PS) {
            // PUNCT_CHARS has 29 entries, so values below PS (29) index inside it, and 29 itself
            // latches back to sub-mode 1.
            ch = PUNCT_CHARS[subModeCh];
          } else {
            if (subModeCh == PS) {
              subMode = 1;
            } else if (subModeCh == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
              resultBuilder.append((char) byteCompactionData[i]);
            } else if (subModeCh == TEXT_COMPACTION_MODE_LATCH) {
              subMode = 1;
            }
          }
          break;
        case 4:
          // Shift to alpha
          subMode = priorToShiftMode;
          if (subModeCh < 26) {
            ch = (char) ('A' + subModeCh);
          } else {
            if (subModeCh == 26) {
              ch = ' ';
            } else if (subModeCh == TEXT_COMPACTION_MODE_LATCH) {
              subMode = 1;
            }
          }
          break;
        case 5:
          // Shift to punctuation
          subMode = priorToShiftMode;
          if (subModeCh < PS) {
            ch = PUNCT_CHARS[subModeCh];
          } else {
            // Here 29 or 900 latches to sub-mode 1 instead of returning to the prior sub-mode.
            if (subModeCh == PS || subModeCh == TEXT_COMPACTION_MODE_LATCH) {
              subMode = 1;
            } else if (subModeCh == MODE_SHIFT_TO_BYTE_COMPACTION_MODE) {
              resultBuilder.append((char) byteCompactionData[i]);
            }
          }
          break;
        default:break;

      }
      // Append decoded character to result
      if (ch != 0) {
        //如果不为空则加入
        resultBuilder.append(ch);
      }
      i++;
    }
  }

}
