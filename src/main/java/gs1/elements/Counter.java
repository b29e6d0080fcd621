/*
 * Mutable cursor: add advances position, and backPosition starts at 1.
 */
package gs1.elements;

public final class Counter {
    public int position = 0;
    public int backPosition = 1;

    public void add(int steps) {
        this.position += steps;
    }
}
