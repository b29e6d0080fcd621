package styleable;

import cn.garvotor.androidxijue.R;

public final class RadioButtonStyleable {
    private RadioButtonStyleable() {
    }

    /**
     * Index 0 the button tint, index 1 useMaterialThemeColors; sorted by id, as
     * obtainStyledAttributes needs.
     */
    public static final int[] ATTRS = {R.attr.buttonTint, R.attr.useMaterialThemeColors};
}
