package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import color.ThemeColors;

import styling.StyledAttributes;

import androidx.appcompat.R;

import resources.TintResources;

import styleable.RadioButtonStyleable;

import theme.ThemeWrapper;

/**
 * A custom implementation of {@link AppCompatRadioButton} that can tint its button with colors taken from the theme.
 */
public class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * Row order matters: row i pairs with radioColorList[i] below, with the enabled states first and
   * the disabled states last.
   */
  public static final int[][] stateTints =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public boolean useMaterialThemeColors;

  @Nullable public ColorStateList materialThemeTintList;

  public MaterialRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    // The theme wrapper has to be applied inside the super call, since nothing may run before it
    // in a constructor.
    super(
        ThemeWrapper.wrap(
            context, attrs, R.attr.radioButtonStyle, cn.garvotor.androidxijue.R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs,
        R.attr.radioButtonStyle);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();

    TypedArray a =
        StyledAttributes.obtainStyledAttributes(
            context,
            attrs,
            RadioButtonStyleable.ATTRS,
            R.attr.radioButtonStyle,
            cn.garvotor.androidxijue.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    // index 0: button tint
    if (a.hasValue(0)) {
      // A tint from attributes takes precedence: onAttachedToWindow applies theme colors only when
      // no tint list is set.
      setButtonTintList(TintResources.getColorStateList(context, a, 0));
    }

    // index 1: use material theme colors
    useMaterialThemeColors = a.getBoolean(1, false);

    // The TypedArray must not be read after recycle, so both values are taken first.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached. Theme colors that change after the first call are not picked up until
    // materialThemeTintList is cleared.
    if (materialThemeTintList == null) {
      int colorControlActivated =
          ThemeColors.resolveColorAttr(this, R.attr.colorControlActivated);
      int colorOnSurface = ThemeColors.resolveColorAttr(this, cn.garvotor.androidxijue.R.attr.colorOnSurface);
      int colorSurface = ThemeColors.resolveColorAttr(this, cn.garvotor.androidxijue.R.attr.colorSurface);

      int[] radioColorList = new int[stateTints.length];
      // Checked and enabled uses the full activated color. Unchecked and enabled uses onSurface at
      // 54% over surface, and both disabled states use 38%.
      radioColorList[0] = ThemeColors.blendColors(colorSurface, colorControlActivated, 1f);
      radioColorList[1] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.54f);
      radioColorList[2] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);
      radioColorList[3] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);
      materialThemeTintList = new ColorStateList(stateTints, radioColorList);
    }

    return materialThemeTintList;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // If useMaterialThemeColors was read as true in the constructor and no tint is set, apply the
    // theme colors now.
    if (useMaterialThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether to tint the button of this view with a color list derived from the theme
   * ("colorControlActivated", "colorOnSurface" and "colorSurface").
   *
   * @param useMaterialThemeColors {@code true} to apply the theme-derived tint list and {@code
   *     false} to clear the button tint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      // Clears any tint, including one read from attributes in the constructor.
      setButtonTintList(null);
    }
  }
}
