package pdf417;

import util.IntArrays;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to keep track of the number of detections of a barcode value.
 */
public final class BarcodeValueCounter {

  /**
   * Only values passed to increment appear here, keyed by value with their detection count.
   */
  public final Map<Integer, Integer> valueCounts = new HashMap<>();

  /**
   * Get all values which have the maximum number of detections amongst all detected values.
   *
   * @return most frequent values.
   */
  public int[] getMostFrequentValues() {
    // An empty map gives an empty array. Ties are all returned, in the map's unspecified iteration
    // order.
    List<Integer> mostFrequentValues = new ArrayList<>();
    int maxCount = -1;
    for (Map.Entry<Integer, Integer> entry : valueCounts.entrySet()) {
      if (entry.getValue() > maxCount) {
              // 记录最大出现次数
        maxCount = entry.getValue();
        mostFrequentValues.clear();
        mostFrequentValues.add(entry.getKey());
      } else if (entry.getValue() == maxCount) {
          //多个值的出现次数相同
        mostFrequentValues.add(entry.getKey());
      }
    }
    return IntArrays.toIntArray(mostFrequentValues);
  }

  /**
   * Increment the counter of the provided value.
   *
   * @param value value whose count is incremented.
   */
  public void increment(int value) {
      // A missing key counts as 0, so the first increment stores 1.
      Integer count = valueCounts.get(value);

      if (count==null){
          count = 0;
      }
      count++;

      valueCounts.put(value,count);
  }
}
