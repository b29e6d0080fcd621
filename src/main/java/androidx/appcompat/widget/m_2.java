package androidx.appcompat.widget;

import pdf417.BoundingBox;
import pdf417.Codeword;

/**
 * A column of a PDF417 detection result: its bounding box, and one codeword slot per image row of
 * the box (a row's slot is its y less the box's minY).
 */
public class m_2 {
    public final BoundingBox b;
    public final Codeword[] c_4;

    public m_2(BoundingBox b) {
        this.b = b;
        this.c_4 = new Codeword[b.maxY - b.minY + 1];
    }
}
