/*
 * Checks MaterialRadioButton's button tint. With useMaterialThemeColors the checked state takes
 * the theme's activated colour and the unchecked state a blend of on-surface over surface; turning
 * the flag off clears the tint, and an explicit buttonTint attribute beats the theme. attach
 * builds a themed activity, constructs the button from an attribute set and sets it as the content
 * view.
 */
package widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import cn.garvotor.androidxijue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's theme (AppTheme) sets colorControlActivated #1E88E5, colorOnSurface black and
 * colorSurface white.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {
    static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};
    static final int[] UNCHECKED = {android.R.attr.state_enabled};

    static MaterialRadioButton attach(AttributeSet attrs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the button is made, so the button's context resolves the
        // AppTheme colours.
        activity.setTheme(R.style.AppTheme);
        MaterialRadioButton button = new MaterialRadioButton(activity, attrs);
        // Setting the button as content attaches it to the window.
        activity.setContentView(button);
        return button;
    }

    @Test
    public void theThemeColoursTintTheButtonOnceAttached() {
        MaterialRadioButton button = attach(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build());
        ColorStateList tint = button.getButtonTintList();
        // Both state sets include state_enabled, so the lookups reach the enabled colours.
        assertEquals(0xFF1E88E5, tint.getColorForState(CHECKED, 0));
        // black at 54% over white: 255 * 0.46 = 117
        assertEquals(0xFF757575, tint.getColorForState(UNCHECKED, 0));

        button.setUseMaterialThemeColors(false);
        // Turning the flag off must remove the theme tint entirely, leaving no tint list.
        assertNull(button.getButtonTintList());
    }

    @Test
    public void aButtonTintAttributeWinsOverTheTheme() {
        MaterialRadioButton button = attach(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "#FF00FF00")
                .addAttribute(R.attr.useMaterialThemeColors, "true").build());
        assertEquals(0xFF00FF00, button.getButtonTintList().getColorForState(CHECKED, 0));
    }
}
