package app.listeners;

import cn.garvotor.app.NavigatorActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Keeps the NavigatorActivity it was created for, so navigation item events can reach it.
 */
public class NavigatorItemListener implements BottomNavigationView.b_2 {
    public final NavigatorActivity activity;

    public NavigatorItemListener(NavigatorActivity activity) {
        this.activity = activity;
    }
}
