/*
 * Tests the Spin tab of MainActivity against the test backend. openSpinTab moves the server's gems
 * from START_GEM to the requested count, opens the tab and waits for the cached gems to match.
 * spin taps rotate, confirms through the snackbar and advances the main looper 11 seconds so the
 * wheel stops. It then parses the prize from the result snackbar and waits until the server's gems
 * and reward reflect both the prize and the cost. spinToTheStop skips that server wait and is used
 * to check failures and leaving the tab.
 */
package innovation.backspace.funbucks.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class SpinningWheelFragmentTest extends BackendTest {
    private static final String EMAIL = "spin@example.com";
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    /** Logs in, brings the account to the given gems and taps the Spin tab. */
    private void openSpinTab(int gems) throws Exception {
        logIn(EMAIL);
        ApiService api = RestClient.getApiClient(context).create(ApiService.class);
        // A negative change means removing gems; only one of the two calls is built and executed.
        int change = gems - BackendStandIn.START_GEM;
        (change < 0 ? api.subGem(-change) : api.addGem(change)).execute();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.nav_spin).performClick();
        waitUntil(() -> SpinningWheelFragment.getInstance().isVisible() && new PreferenceManger(context).getGem() == gems);
    }

    /** The newest snackbar on the screen. */
    private View snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.get().findViewById(android.R.id.content);
        // Scans the content children from last to first, so the newest snackbar is returned; an
        // AssertionError is thrown if none is showing.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof Snackbar.SnackbarLayout) return content.getChildAt(i);
        }
        throw new AssertionError("no snackbar");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Spins as a user does and returns the item won, once the server has its prize and the cost. */
    private String spin() throws Exception {
        // Server values are read before the spin so the expected totals can be worked out
        // afterwards.
        int gem = server.gemOf(EMAIL), reward = server.rewardOf(EMAIL);
        View rotate = main.get().findViewById(R.id.rotate);
        rotate.performClick();
        assertEquals("Magic Wheel needs " + BackendStandIn.SPINNER_COST + " GEMs to rotate. Are you sure want to Generate?",
                text(snackbar(), R.id.snackbar_text));
        snackbar().findViewById(R.id.snackbar_action).performClick();
        // rotate is disabled while the wheel turns and enabled again once the 11 seconds have run.
        assertFalse(rotate.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(rotate.isEnabled());
        // Example: "You got 5 GEM" gives won "5 GEM", prize 5 and isGem true, so the server must
        // hold gem + 5 - SPINNER_COST gems with the reward unchanged. A "5 Reward" result would
        // instead add 5 to the reward.
        String won = text(snackbar(), R.id.snackbar_text).replace("You got ", "");
        int prize = Integer.parseInt(won.split(" ")[0]);
        boolean isGem = won.endsWith(" GEM");
        waitUntil(() -> server.gemOf(EMAIL) == gem + (isGem ? prize : 0) - BackendStandIn.SPINNER_COST
                && server.rewardOf(EMAIL) == reward + (isGem ? 0 : prize));
        return won;
    }

    @Test
    public void spinCreditsThePrizeTakesTheCostAndOpensTheInterstitial() throws Exception {
        openSpinTab(BackendStandIn.START_GEM);
        View screen = main.get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At START_GEM with no reward, the two padded counters read 020 and 000.
        assertEquals("020/000", text(screen, R.id.gem_display) + "/" + text(screen, R.id.reward_display));
        String won = spin();
        // The parsed prize must be one of the wheel's items from the spinning_items array.
        assertTrue(Arrays.asList(context.getResources().getStringArray(R.array.spinning_items)).contains(won));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // both answers (prize and cost) restart the counters: they end on the newest account the app stored
        PreferenceManger stored = new PreferenceManger(context);
        assertEquals(String.format("%03d/%03d", stored.getGem(), stored.getReward()),
                text(screen, R.id.gem_display) + "/" + text(screen, R.id.reward_display));
        // The interstitial starts after a delay, so the test polls for the started intent before
        // reading it.
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(InterstitialAds.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Spins and lets the wheel stop, without waiting for the server. */
    private void spinToTheStop() {
        main.get().findViewById(R.id.rotate).performClick();
        snackbar().findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void aSpinTheServerCannotBookSaysSo() throws Exception {
        openSpinTab(BackendStandIn.START_GEM);
        // With the server stopped, booking the spin fails and the update-failure toast must
        // appear.
        server.stop();
        spinToTheStop();
        waitUntil(() -> "Account update Unsuccessful".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheTabRightAfterTheWheelStopsIsNoCrash() throws Exception {
        openSpinTab(BackendStandIn.START_GEM);
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            spinToTheStop();
            main.get().findViewById(R.id.nav_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1500); // the interstitial's wait
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void withoutEnoughGemsTheWheelDoesNotTurn() throws Exception {
        // One gem short of the cost: the snackbar only explains why and has no confirm action.
        openSpinTab(BackendStandIn.SPINNER_COST - 1);
        main.get().findViewById(R.id.rotate).performClick();
        View bar = snackbar();
        assertEquals("You do not have enough GEM. Earn " + BackendStandIn.SPINNER_COST + " GEM to continue.",
                text(bar, R.id.snackbar_text));
        assertEquals(View.GONE, bar.findViewById(R.id.snackbar_action).getVisibility());
    }

    @Test
    public void gemPrizesAddGemsAndRewardPrizesAddRewardPoints() throws Exception {
        // the wheel stops at random: spin until both kinds came up (a 2^-19 chance that 20 spins do not)
        openSpinTab(20 * BackendStandIn.SPINNER_COST);
        boolean gemSeen = false, rewardSeen = false;
        // Stops early once both kinds of prize have come up; the account was given enough gems to
        // pay for all 20 spins.
        for (int i = 0; i < 20 && !(gemSeen && rewardSeen); i++) {
            String won = spin();
            gemSeen |= won.endsWith(" GEM");
            rewardSeen |= won.endsWith(" Reward");
        }
        assertTrue(gemSeen && rewardSeen);
    }
}
