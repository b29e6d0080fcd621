package cn.garvotor.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cn.garvotor.androidxijue.R;
import cn.garvotor.app.fragment.Sp2pHomeFragment;
import cn.garvotor.app.fragment.Sp2pUserFragment;
import cn.garvotor.app.fragment.Sp2pWarnFragment;

import app.listeners.NavigatorItemListener;

/**
 * The home, warning and user pages above a bottom navigation bar; the home page shows first. Each
 * page's URL comes in the extra of its name, which is also its fragment's tag: "home", "warn", "user".
 */
public class NavigatorActivity extends Activity {
    public BottomNavigationView navigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new NavigatorItemListener(this));

        if (savedInstanceState == null) {
            Fragment warn = page(new Sp2pWarnFragment(), "warn");
            Fragment user = page(new Sp2pUserFragment(), "user");
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, page(new Sp2pHomeFragment(), "home"), "home")
                    .add(R.id.fragment_container, warn, "warn").hide(warn)
                    .add(R.id.fragment_container, user, "user").hide(user)
                    .commit();
        }
    }

    private Fragment page(Fragment fragment, String name) {
        Bundle arguments = new Bundle();
        arguments.putString("url", getIntent().getStringExtra(name));
        fragment.setArguments(arguments);
        return fragment;
    }
}
