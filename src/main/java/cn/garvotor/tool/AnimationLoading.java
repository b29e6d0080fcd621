package cn.garvotor.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress shown while a page or a stream loads.
 */
public class AnimationLoading extends ProgressBar {
    public AnimationLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
