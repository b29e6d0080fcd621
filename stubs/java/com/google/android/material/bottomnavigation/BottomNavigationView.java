package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the material library's bottom navigation bar: the served builds of that library have
 * no member b_2, which NavigatorItemListener implements. A plain bar that keeps the item listener
 * that it is given.
 */
public class BottomNavigationView extends FrameLayout {
    public b_2 listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavigationItemSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    /**
     * The item listener; it has no methods.
     */
    public interface b_2 {
    }
}
