/*
 * Switches the visible page of a bottom navigation bar by showing one tagged fragment and hiding
 * the rest in a single transaction on the activity's FragmentManager.
 */
package app.listeners;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.MenuItem;

import cn.garvotor.androidxijue.R;
import cn.garvotor.app.NavigatorActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class NavigatorItemListener implements BottomNavigationView.b_2 {
    public final NavigatorActivity activity;

    public NavigatorItemListener(NavigatorActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the page of the tapped item and hides the other two.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // These arrays run in parallel: the menu id at index i selects the fragment tagged
        // pages[i], so both must keep the same length and order.
        int[] items = {R.id.navigation_home, R.id.navigation_warn, R.id.navigation_user};
        String[] pages = {"home", "warn", "user"};
        // Fragments tagged home, warn and user must already be added to this manager.
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < items.length; i++) {
            if (item.getItemId() == items[i]) {
                transaction.show(manager.findFragmentByTag(pages[i]));
            } else {
                transaction.hide(manager.findFragmentByTag(pages[i]));
            }
        }
        transaction.commit();
        return true;
    }
}
