/*
 * Resolves a theme attribute to a colour, and mixes two colours channel by channel into an opaque
 * one.
 */
package color;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public final class ThemeColors {
    private ThemeColors() {
    }

    /**
     * The colour that the view's theme gives attr.
     */
    public static int resolveColorAttr(View view, int attr) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(attr, value, true);
        // A reference attribute yields a resource id read through the context; a literal colour
        // yields resourceId 0 and its value in data.
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }

    /**
     * overlay at alpha (0..1) laid over background, as an opaque colour.
     */
    public static int blendColors(int background, int overlay, float alpha) {
        return Color.rgb(
                blend(Color.red(background), Color.red(overlay), alpha),
                blend(Color.green(background), Color.green(overlay), alpha),
                blend(Color.blue(background), Color.blue(overlay), alpha));
    }

    private static int blend(int background, int overlay, float alpha) {
        // At alpha 0.25, an overlay of 200 over 40 gives 50 + 30 = 80. Color.rgb then makes the
        // result fully opaque.
        return Math.round(overlay * alpha + background * (1 - alpha));
    }
}
