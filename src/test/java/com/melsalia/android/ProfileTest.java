/*
 * Drives MainActivity's profile tab under Robolectric. One test registers, is refused a wrong
 * password, logs in, sees the stored user after a resume and after the application's onCreate runs
 * again, opens ActivityProfile and logs out through two dialogs. The other test taps each of the
 * four menu rows. Each step builds the next activity from the intent the previous one started,
 * through next.
 */
package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsalia.android.activities.ActivityPrivacyPolicy;
import com.melsalia.android.activities.ActivityProfile;
import com.melsalia.android.activities.ActivityUserLogin;
import com.melsalia.android.activities.ActivityUserRegister;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.activities.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ProfileTest extends AppTestBase {

    /**
     * Replaced on every openProfileTab call. In the first test the pause and resume run before the
     * second call, so they act on the first MainActivity.
     */
    private ActivityController<MainActivity> main;

    private MainActivity openProfileTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // Advances the main looper clock by 100 ms and runs what falls due, so work posted by the
        // tab switch has run before callers read the tab's views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main.get();
    }

    private Activity next(Activity from, Class<?> expected) {
        // Consumes the started intent, so each intent is checked once. If nothing was started the
        // intent is null and getComponent throws, failing the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Used for both the register and the login screen, so each must hold all three ids: a missing
     * view is null and setText then throws.
     */
    private static void submit(Activity form, String name, String email, String password) {
        ((EditText) form.findViewById(R.id.edt_name)).setText(name);
        ((EditText) form.findViewById(R.id.edt_email)).setText(email);
        ((EditText) form.findViewById(R.id.edt_password)).setText(password);
        form.findViewById(R.id.btn_submit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void registerLogInSeeProfileAndLogOut() throws Exception {
        MainActivity tab = openProfileTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lyt_login_register).getVisibility());

        tab.findViewById(R.id.txt_register).performClick();
        Activity register = next(tab, ActivityUserRegister.class);
        // An empty name is refused with the fill-all toast and the screen stays open; the full
        // entry then closes it.
        submit(register, "", "carla@melsalia.test", "carla789");
        assertEquals(register.getString(R.string.msg_fill_all), ShadowToast.getTextOfLatestToast());
        submit(register, "Carla Ruiz", "carla@melsalia.test", "carla789");
        waitFor(register::isFinishing);

        tab.findViewById(R.id.btn_login).performClick();
        Activity login = next(tab, ActivityUserLogin.class);
        submit(login, "", "carla@melsalia.test", "wrong");
        // The wrong-password toast is matched against a literal, not a string resource, and the
        // login screen must stay open.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        submit(login, "", "carla@melsalia.test", "carla789");
        waitFor(login::isFinishing);

        main.pause().resume();
        // The name is checked only after the first MainActivity has been paused and resumed.
        waitFor(() -> text(tab, R.id.txt_username).equals("Carla Ruiz"));
        RuntimeEnvironment.getApplication().onCreate(); // a new launch
        MainActivity again = openProfileTab();
        waitFor(() -> text(again, R.id.txt_username).equals("Carla Ruiz"));
        assertEquals("carla@melsalia.test", text(again, R.id.txt_email));
        // getCreatedFromResId gives the drawable resource the image was made from, so this checks
        // that the default account icon is shown.
        assertEquals(R.drawable.ic_user_account_white,
                shadowOf(((ImageView) again.findViewById(R.id.img_profile)).getDrawable()).getCreatedFromResId());

        again.findViewById(R.id.btn_logout).performClick();
        // btn_logout starts ActivityProfile, whose intent carries the name and email but no
        // password extra.
        Activity profile = next(again, ActivityProfile.class);
        assertEquals("Carla Ruiz", text(profile, R.id.txt_username));
        assertEquals("carla@melsalia.test", text(profile, R.id.txt_email));
        assertNull(profile.getIntent().getStringExtra("password"));

        again.findViewById(R.id.txt_logout).performClick();
        // The first confirmation leaves a dialog still showing. After two seconds of looper time,
        // the positive button of the latest dialog completes the logout.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(MyApplication.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, again.findViewById(R.id.lyt_login_register).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.lyt_is_login).getVisibility());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void eachMenuRowOpensWhatItNames() throws Exception {
        MainActivity tab = openProfileTab();
        RecyclerView menu = tab.findViewById(R.id.recyclerView);
        assertEquals(4, menu.getAdapter().getItemCount());

        menu.getChildAt(0).performClick();
        Activity policy = next(tab, ActivityPrivacyPolicy.class);
        WebView web = policy.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h2>Privacy policy</h2>"));

        menu.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.melsalia.android"), shadowOf(tab).getNextStartedActivity().getData());
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web store intent is registered, so the market intent
        // fails and the row falls back to the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melsalia.android"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        menu.getChildAt(1).performClick(); // no store app: the web page
        assertEquals(store.getData(), shadowOf(tab).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        menu.getChildAt(2).performClick();
        assertEquals(Uri.parse(tab.getString(R.string.play_more_apps)), shadowOf(tab).getNextStartedActivity().getData());

        menu.getChildAt(3).performClick();
        assertTrue(latestDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the about text, ignoring case;
        // exactly one must match.
        latestDialog().getWindow().getDecorView().findViewsWithText(found, tab.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
