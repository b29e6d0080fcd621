package bits;

/**
 * The bits of one symbol's payload, most significant first; size is the bit count. A bit past the
 * size reads as 0.
 */
public final class BitBuffer {
    public final int size;
    private final boolean[] bits;

    public BitBuffer(boolean[] bits) {
        this.bits = bits;
        this.size = bits.length;
    }

    public boolean get(int i) {
        return i < size && bits[i];
    }
}
