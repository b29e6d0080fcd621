/*
 * Writes every amount under AI 3103 and leaves the raw number unchanged before padding.
 */
package gs1.elements;

import bits.BitBuffer;

public final class NetWeightKgElement extends MeasureElement {
    public NetWeightKgElement(BitBuffer data) {
        super(data);
    }

    @Override
    public void appendAi(StringBuilder buf, int weight) {
        buf.append("(3103)");
    }

    @Override
    public int stripOffset(int weight) {
        return weight;
    }
}
