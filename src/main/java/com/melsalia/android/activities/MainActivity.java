/*
 * Hosts the bottom-navigation tabs: each selection builds a new fragment for that tab and swaps it
 * into the container, so a tab keeps no state once it is left. The toolbar is set as the action
 * bar, and its menu's search action opens the search screen.
 */
package com.melsalia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsalia.android.R;
import com.melsalia.android.fragment.CategoryFragment;
import com.melsalia.android.fragment.CategoryFragment2;
import com.melsalia.android.fragment.FavoriteFragment;
import com.melsalia.android.fragment.HomeFragment;
import com.melsalia.android.fragment.ProfileFragment;

/**
 * Main screen: a toolbar with the search action, and tabs for Home, Categories, Programs,
 * Favorites and Profile, each showing its fragment in the content frame.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showTab(item.getItemId());
                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });
        // Only on a first start: after recreation the fragment manager restores the last shown
        // fragment, and showing Home again would replace it.
        if (savedInstanceState == null) {
            showTab(R.id.navigation_home);
        }
    }

    /**
     * Any id that is not matched, home included, falls through to HomeFragment.
     */
    private void showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_category) {
            fragment = new CategoryFragment();
        } else if (itemId == R.id.navigation_program) {
            fragment = new CategoryFragment2();
        } else if (itemId == R.id.navigation_favorite) {
            fragment = new FavoriteFragment();
        } else if (itemId == R.id.navigation_profile) {
            fragment = new ProfileFragment();
        } else {
            fragment = new HomeFragment();
        }
        // replace removes the fragment already in the container, and the transaction is not added
        // to the back stack, so Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, ActivitySearch.class));
            return true;
        }
        // Other items fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called before another player opens. Nothing plays in the background of this screen, so
     * there is nothing to pause.
     */
    public void pauseBackgroundPlayer() {
    }
}
