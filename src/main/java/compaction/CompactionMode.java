package compaction;

/**
 * The sub-modes of PDF417 text compaction, in the order of the parser's sub-mode numbers 1..6.
 */
public enum CompactionMode {
    ALPHA, LOWER, MIXED, PUNCT, ALPHA_SHIFT, PUNCT_SHIFT;

    /**
     * The ordinal of the parser's sub-mode number (1 is ALPHA).
     */
    public static int ordinal(int subMode) {
        return values()[subMode - 1].ordinal();
    }
}
