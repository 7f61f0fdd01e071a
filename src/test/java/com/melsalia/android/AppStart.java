/*
 * Runs a real start of the app under Robolectric. It builds the splash activity and advances the
 * main looper so the splash's delayed hand-off fires, then starts MainActivity from the intent the
 * splash recorded. Once the recent list has rows or the home failure layout shows, it prints every
 * visible, non-empty text in the window and renders the decor view into a PNG file.
 */
package com.melsalia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsalia.android.activities.ActivitySplash;
import com.melsalia.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: launches the app from its splash against the news server
 * stand-in, prints what MainActivity shows and saves it as target/main-activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Advances Robolectric's paused main-looper clock by 2.5 seconds and runs every delayed
        // task that falls due in that window, including the splash's hand-off.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Robolectric records started activities instead of launching them. This call pops the
        // recorded intent, which is null if the splash started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup recent = main.findViewById(R.id.recyclerViewRecent);
        // Either outcome ends the wait, so the output also captures a failed load. waitFor fails
        // the test after its 20-second deadline.
        waitFor(() -> recent.getChildCount() > 0 || main.findViewById(R.id.lyt_failed_home).isShown());
        // One more second of looper time lets work posted after the condition became true run
        // before the tree is read and drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View decor = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(decor);
        // Under the class's NATIVE graphics mode, drawing into this bitmap produces real pixels at
        // the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/main-activity.png ==");
    }

    /**
     * Depth-first, pre-order walk. isShown is false when the view or any ancestor is not visible,
     * so a hidden subtree is skipped as a whole.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Subclasses of TextView, such as buttons and edit texts, are printed as well, labelled by
        // their runtime class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
