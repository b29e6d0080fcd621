/*
 * Picks AI 3202 for raw weights under 10000 and AI 3203 otherwise, subtracting 10000 in the second
 * range; 12345 gives (3203) and 2345.
 */
package gs1.elements;

import bits.BitBuffer;

public final class DualRangeWeightElement extends MeasureElement {
    public DualRangeWeightElement(BitBuffer data) {
        super(data);
    }

    @Override
    public void appendAi(StringBuilder buf, int weight) {
        if (weight < 10000) {
            buf.append("(3202)");
        } else {
            buf.append("(3203)");
        }
    }

    @Override
    public int stripOffset(int weight) {
        return weight < 10000 ? weight : weight - 10000;
    }
}
