/*
 * Root of the element decoders: it holds the bit buffer and a FieldDecoder over the same buffer,
 * and each subclass turns them into text through build.
 */
package gs1.elements;

import bits.BitBuffer;
import errors.FormatException;
import errors.NotFoundException;

public abstract class ElementBase {
    public final BitBuffer context;
    public final FieldDecoder helper;

    public ElementBase(BitBuffer data) {
        this.context = data;
        this.helper = new FieldDecoder(data);
    }

    public abstract String build() throws NotFoundException, FormatException;
}
