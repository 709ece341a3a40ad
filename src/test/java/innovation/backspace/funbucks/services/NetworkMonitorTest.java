/*
 * Drives NetworkMonitor's offline dialog and its connectivity receiver through Robolectric
 * screens, with the shadowed ConnectivityManager reporting no active network at the start of every
 * test. Most tests reach a showing dialog through offlineDialog, then click its buttons, show it
 * again, or restore the network, and read back the static dialog and alreadyShown fields that
 * NetworkMonitor shares across all screens. These fields are static, and screens from earlier
 * tests can keep running their check timers. So each test resets the fields first, and the
 * timer-thread count ignores threads that already existed.
 */
package innovation.backspace.funbucks.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.WelcomeActivity;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.ui.change.ChangePassword;
import innovation.backspace.funbucks.ui.forgetpassword.ForgetPassword;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.ui.main.HomeInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class NetworkMonitorTest extends BackendTest {

    /**
     * Taken from the test context in offline; its Robolectric shadow decides what every network
     * check in the app sees.
     */
    private ConnectivityManager connectivity;
    /**
     * The active network as Robolectric reported it before offline cleared it, kept so tests can
     * bring the network back by setting it again.
     */
    private NetworkInfo online;

    /**
     * The shown flag and dialog are reset first so that a previous test's dialog cannot suppress
     * this test's dialog or be mistaken for it. online must be read before
     * setActiveNetworkInfo(null), or it would only ever hold null.
     */
    @Before
    public void offline() {
        NetworkMonitor.alreadyShown = false;
        NetworkMonitor.dialog = null;
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Opens the welcome screen offline: its timer checks (twice, from onCreate and onResume) show one dialog. */
    private WelcomeActivity offlineDialog() throws InterruptedException {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The checks run off the test thread, so this polls until the dialog shows; settle then
        // lets the remaining check finish before the count is taken.
        waitUntil(() -> NetworkMonitor.dialog != null && NetworkMonitor.dialog.isShowing());
        settle();
        // Exactly one recorded dialog shows that the second check did not stack another one over
        // the first.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Screens that earlier tests left open keep their check timers, and one of them may have taken
        // the dialog: show it anew for this screen, on the main thread, where no other check can run first.
        NetworkMonitor.dialog.dismiss();
        NetworkMonitor.alreadyShown = false;
        NetworkMonitor.showNetworkErrorDialog(activity);
        return activity;
    }

    @Test
    public void yesOpensWifiSettings() throws Exception {
        WelcomeActivity activity = offlineDialog();
        NetworkMonitor.dialog.findViewById(R.id.yes).performClick();
        // getNextStartedActivity returns the intent this screen started, so the yes button must
        // launch the Wi-Fi settings action and also close the dialog.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(NetworkMonitor.dialog.isShowing());
    }

    @Test
    public void noOpensTheHomeScreen() throws Exception {
        WelcomeActivity activity = offlineDialog();
        NetworkMonitor.dialog.findViewById(R.id.no).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // ACTION_MAIN together with CATEGORY_HOME is the device home-screen intent, so the no
        // button must send the user there and close the dialog.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(NetworkMonitor.dialog.isShowing());
    }

    @Test
    public void aDialogsButtonsCloseThatDialogWhenANewerOneIsShown() throws Exception {
        WelcomeActivity activity = offlineDialog();
        // Keeps the older dialog, because after the second show NetworkMonitor.dialog points at
        // the newer one.
        Dialog first = NetworkMonitor.dialog;
        NetworkMonitor.alreadyShown = false; // back in the foreground, still offline
        NetworkMonitor.showNetworkErrorDialog(activity);
        // Clicking the old dialog must close that dialog and leave the newer one showing, so its
        // buttons act on their own dialog and not on whatever the static field holds when they are
        // clicked.
        first.findViewById(R.id.no).performClick();
        assertFalse(first.isShowing());
        assertTrue(NetworkMonitor.dialog.isShowing());
    }

    @Test
    public void aDestroyedScreenGetsNoDialog() {
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        screen.pause().stop().destroy(); // as on rotation: destroyed, not finishing
        NetworkMonitor.alreadyShown = false;
        // Clearing Robolectric's dialog record means a null latest dialog can only come from the
        // call below skipping the destroyed screen.
        ShadowDialog.reset();
        NetworkMonitor.showNetworkErrorDialog(screen.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The live timer threads, less those given: earlier tests' screens keep theirs, and some end. */
    private static Set<Thread> timersBesides(Set<Thread> earlier) {
        // getAllStackTraces gives a snapshot of the live threads, and java.util.Timer names its
        // threads "Timer-N" by default, which is how the check timers are told apart. Example:
        // with earlier = {Timer-3} and a new screen running Timer-7, the result is {Timer-7}.
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(t -> !t.getName().startsWith("Timer-") || earlier.contains(t));
        return timers;
    }

    @Test
    public void eachScreenChecksOnOneTimerWhileResumed() throws Exception {
        // Six screens are each built from their own intent; GameOverActivity is launched with the
        // hasWon and gameMode extras.
        for (Intent intent : Arrays.asList(new Intent(context, WelcomeActivity.class), new Intent(context, LoginActivity.class),
                new Intent(context, ForgetPassword.class), new Intent(context, ChangePassword.class), new Intent(context, HomeInfo.class),
                new Intent(context, GameOverActivity.class).putExtra("hasWon", true).putExtra("gameMode", "EASY"))) {
            // The snapshot is taken before the screen is built, so only timers this screen starts
            // are counted.
            Set<Thread> before = timersBesides(Collections.emptySet());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // One timer after setup, none after pause, and exactly one again after resume: checks
            // run only while resumed, and resuming does not start a second timer.
            waitUntil(() -> timersBesides(before).size() == 1);
            screen.pause();
            waitUntil(() -> timersBesides(before).isEmpty());
            screen.resume();
            waitUntil(() -> timersBesides(before).size() == 1);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void dialogClosesWhenTheNetworkComesBack() throws Exception {
        WelcomeActivity activity = offlineDialog();
        // With the network restored, the broadcast from the screen must lead to the dialog
        // closing; the close happens off the test thread, hence the polling.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.broadcastIntent();
        waitUntil(() -> !NetworkMonitor.dialog.isShowing());
    }

    @Test
    public void receiverShowsItsDialogOnlyWhileOffline() throws Exception {
        NetworkMonitor.alreadyShown = true; // no network-check dialog from screens of earlier tests
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receivers before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // no overlay grant: no window to show it in
        // Granting overlay permission lets the receiver show its dialog as a
        // TYPE_APPLICATION_OVERLAY window, which is checked below.
        ShadowSettings.setCanDrawOverlays(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // The receiver's dialog must carry the same yes and no buttons as the screen dialog.
        assertTrue(dialog.findViewById(R.id.yes) != null && dialog.findViewById(R.id.no) != null);
        dialog.dismiss();
        // After the record is reset and the network is back online, a further broadcast must show
        // nothing.
        ShadowDialog.reset();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
