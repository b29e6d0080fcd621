package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public final class ThemeWrapper {
    private static final int[] THEME_ATTRS = {android.R.attr.theme};

    private ThemeWrapper() {
    }

    /**
     * The context that a widget is built on: the given one, or, when the view's attributes or
     * style name a theme (android:theme), the given one with that theme laid over it.
     */
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, THEME_ATTRS, defStyleAttr, defStyleRes);
        int theme = a.getResourceId(0, 0);
        a.recycle();
        return theme == 0 ? context : new ContextThemeWrapper(context, theme);
    }
}
