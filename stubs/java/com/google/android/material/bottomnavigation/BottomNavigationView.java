package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for the material library's bottom navigation bar: the served builds of that library have
 * no member b_2, which NavigatorItemListener implements. A plain bar that shows the title of each
 * item of its app:menu as a word and tells the item listener which item is tapped.
 */
public class BottomNavigationView extends LinearLayout {
    public b_2 listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PopupMenu popup = new PopupMenu(context, this);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("menu")) {
                popup.inflate(attrs.getAttributeResourceValue(i, 0));
            }
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView word = new TextView(context);
            word.setText(item.getTitle());
            word.setGravity(Gravity.CENTER);
            word.setOnClickListener(v -> listener.onNavigationItemSelected(item));
            addView(word, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnNavigationItemSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    /**
     * The item listener.
     */
    public interface b_2 {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
