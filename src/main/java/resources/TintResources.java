package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public final class TintResources {
    private TintResources() {
    }

    /**
     * The colour state list at index, or a single colour as a state list.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        int id = attributes.getResourceId(index, 0);
        if (id != 0) {
            return context.getColorStateList(id);
        }
        return ColorStateList.valueOf(attributes.getColor(index, 0));
    }
}
