/*
 * Copies boxed integers into an int array in order; a null element throws NullPointerException.
 */
package util;

import java.util.List;

public final class IntArrays {
    private IntArrays() {
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
