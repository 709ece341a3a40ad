/*
 * Runs the app outside a device: main hands the single launch method to JUnit so the Robolectric
 * runner can host it, and turns the outcome into exit code 0 or 1. launch starts the local
 * BackendStandIn and publishes its URL through the funbucks.base_url property before any activity
 * exists. It then builds whatever activity the manifest marks as launcher, drains the main looper
 * and prints the visible texts.
 */
package innovation.backspace.funbucks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import innovation.backspace.funbucks.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: runs the backend stand-in on 127.0.0.1, points RestClient at it, launches the
 * manifest's launcher activity under Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Request.method(Start.class, "launch")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, so url() is the only way to learn the address.
        BackendStandIn server = BackendStandIn.start(0);
        System.setProperty("funbucks.base_url", server.url());
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs work queued during setup, such as posted callbacks, so the printed screen reflects
        // it.
        ShadowLooper.idleMainLooper();
        System.out.println("Backend stand-in: " + server.url());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /** Prints the text of every TextView on screen (buttons included), in layout order. */
    public static void print(View view) {
        // A hidden or fully off-screen view is skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
