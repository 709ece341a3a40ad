/*
 * Helpers on top of BackendTest. openMain chains WelcomeActivity into MainActivity the way a
 * launcher start does. text and shows read what a screen displays, and shows walks visible views
 * only.
 */
package innovation.backspace.funbucks.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Shared steps of the main-screen and ad tests. */
public abstract class MainScreenBase extends BackendTest {
    protected static final String EMAIL = "player@example.com";

    /** Starts the app as a logged-in user does (the launcher forwards to the main screen). */
    protected MainActivity openMain() throws Exception {
        // The launcher intent goes to WelcomeActivity, and MainActivity is built from the intent
        // Welcome started, so any extras it set are kept.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle, then three seconds of looper time, so startup requests and delayed UI finish
        // before tests read counters.
        settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return main;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a shown TextView under view (a snackbar's too) contains text. */
    protected static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        // One second of looper time first lets a just-posted snackbar join the tree; searching the
        // decor view reaches it beside the content.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shows(activity.getWindow().getDecorView(), text);
    }
}
