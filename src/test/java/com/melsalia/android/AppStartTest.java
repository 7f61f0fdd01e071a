/*
 * Checks the app's start-up path and its bottom-navigation screens. The first test shows that a
 * splash left with back starts nothing. It also shows that a splash left running hands off to
 * MainActivity, finishes itself, and that home then loads its lists from the local server. The
 * second test switches through every tab, checking which fragment fills the container. It then
 * destroys the activity and checks that a socket the app was pointed at never received a
 * connection.
 */
package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.activities.ActivitySplash;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.fragment.CategoryFragment;
import com.melsalia.android.fragment.CategoryFragment2;
import com.melsalia.android.fragment.FavoriteFragment;
import com.melsalia.android.fragment.HomeFragment;
import com.melsalia.android.fragment.ProfileFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

public class AppStartTest extends AppTestBase {

    @Test
    public void splashOpensMainWhichShowsHome() throws Exception {
        ActivityController<ActivitySplash> left = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Back is pressed and the splash is destroyed before its delay runs. The assertion below
        // then requires that the delayed hand-off never starts MainActivity.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing is true once the splash has called finish().
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView recent = main.findViewById(R.id.recyclerViewRecent);
        // waitFor polls because the loads complete off the main thread. The counts match the local
        // server's data: 5 recent posts and 4 news categories.
        waitFor(() -> recent.getAdapter().getItemCount() == 5);
        RecyclerView categories = main.findViewById(R.id.recyclerViewCategoryNews);
        waitFor(() -> categories.getAdapter().getItemCount() == 4);
        // GONE rather than INVISIBLE means the failure layout takes no space after a successful
        // load.
        assertEquals(View.GONE, main.findViewById(R.id.lyt_failed_home).getVisibility());
    }

    @Test
    public void eachTabShowsItsScreenAndATabLeftSendsNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Port 0 picks a free loopback port. accept is never called before the end, but the OS
        // still queues incoming connections in the backlog of 50, so a request the app makes is
        // caught by the later accept.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Only loads that read the property from here on reach the silent socket. serverBack in
        // the base class restores the local server afterwards.
        System.setProperty("news.api.base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // tabs and screens are parallel arrays: index i pairs a menu item with the fragment class
        // expected in fragment_container.
        int[] tabs = {R.id.navigation_category, R.id.navigation_program, R.id.navigation_favorite, R.id.navigation_profile, R.id.navigation_home};
        Class<?>[] screens = {CategoryFragment.class, CategoryFragment2.class, FavoriteFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // The no-argument idle runs only tasks due now. Fragment transactions commit, but
            // delayed loads stay queued.
            ShadowLooper.idleMainLooper();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        }
        // each tab was left, or the screen closed, before its delayed load
        controller.destroy();
        // Two seconds of looper time after destroy give any still-scheduled delayed load the
        // chance to fire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        silent.setSoTimeout(1000);
        // accept returns only if the app connected at some point. A timeout after one second shows
        // that no request arrived.
        assertThrows(SocketTimeoutException.class, silent::accept);
        silent.close();
    }
}
