package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.activities.ActivitySplash;
import com.melsalia.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class AppStartTest extends AppTestBase {

    @Test
    public void splashOpensMainWhichShowsHome() throws Exception {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView recent = main.findViewById(R.id.recyclerViewRecent);
        waitFor(() -> recent.getAdapter().getItemCount() == 5);
        RecyclerView categories = main.findViewById(R.id.recyclerViewCategoryNews);
        waitFor(() -> categories.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.lyt_failed_home).getVisibility());
    }
}
