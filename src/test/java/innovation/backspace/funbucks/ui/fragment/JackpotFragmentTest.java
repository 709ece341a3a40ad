/*
 * Tests the Jackpot tab of MainActivity against the test backend. openJackpotTab logs in,
 * generates the requested number of jackpots, lowers the gems through the API, then opens the tab
 * and waits until it shows the gems, the button label and a running countdown. A hierarchy
 * listener on the content view sorts every view added over the screen into snackbars or effects,
 * and records removed views in gone. With these lists, tests can read snackbar text and check that
 * particle effects appeared and then went away. Most tests tap get_jackpot, confirm through the
 * snackbar action, then compare the list, button label, toasts and server gems.
 */
package innovation.backspace.funbucks.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.snackbar.Snackbar;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.Jackpot;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class JackpotFragmentTest extends BackendTest {
    private static final String EMAIL = "jackpot@example.com";
    private ActivityController<MainActivity> main;
    /**
     * Filled by the hierarchy listener; JUnit builds a new test instance for every test, so each
     * test starts with empty lists.
     */
    private final List<View> snackbars = new ArrayList<>(), effects = new ArrayList<>(), gone = new ArrayList<>();

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    /** Logs in with the given gems and jackpots and taps the Jackpot tab; returns the jackpots. */
    private List<Jackpot> openJackpotTab(int gems, int jackpots) throws Exception {
        logIn(EMAIL);
        ApiService api = RestClient.getApiClient(context).create(ApiService.class);
        List<Jackpot> list = null;
        // list ends up as the data of the last generate call, and stays null when jackpots is 0.
        for (int i = 0; i < jackpots; i++) list = api.generateJackpot().execute().body().getData();
        // Subtracts the difference from START_GEM. Example: gems = JACKPOT_COST - 1 leaves the
        // account one gem short of a generate.
        api.subGem(BackendStandIn.START_GEM - gems).execute();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // what comes over the screen: snackbars and the particle effects
        ((ViewGroup) view(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                (child instanceof Snackbar.SnackbarLayout ? snackbars : effects).add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
                gone.add(child);
            }
        });
        view(R.id.nav_jackpot).performClick();
        // The tab counts as loaded once the cached gems equal the requested count, the button
        // reads "Generate 1" and the countdown is running.
        waitUntil(() -> JackpotFragment.getInstance().isVisible() && new PreferenceManger(context).getGem() == gems
                && text(R.id.get_jackpot).equals("Generate 1") && ((CountdownView) view(R.id.announce_timer)).getRemainTime() > 0);
        settle();
        return list;
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The newest snackbar shown. */
    private View snackbar() {
        // Idling first lets a pending snackbar show; the last entry in the list is the newest.
        shadowOf(Looper.getMainLooper()).idle();
        return snackbars.get(snackbars.size() - 1);
    }

    /** Taps get_jackpot and returns the snackbar it shows. */
    private View tapGenerate() {
        view(R.id.get_jackpot).performClick();
        return snackbar();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsJackpotsCountdownAndLastWinner() throws Exception {
        Jackpot jackpot = openJackpotTab(BackendStandIn.START_GEM, 1).get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = (RecyclerView) view(R.id.recycler_jackpot_list);
        assertEquals(1, list.getChildCount());
        assertEquals(jackpot.getJackpot(), text(list.getChildAt(0), R.id.jackpot_number));
        assertEquals(jackpot.getCreatedAt(), text(list.getChildAt(0), R.id.jackpot_created_date));
        // 3600000 ms is one hour, the most the countdown may show.
        assertTrue(((CountdownView) view(R.id.announce_timer)).getRemainTime() <= 3600000L);
        assertEquals(View.VISIBLE, view(R.id.winner_bg).getVisibility());
        assertEquals("Test User", text(R.id.title_name));
        assertEquals(String.valueOf(BackendStandIn.JACKPOT_REWARD), text(R.id.winner_prize));
        assertEquals(String.valueOf(BackendStandIn.JACKPOT_REWARD), text(R.id.winning_reward));
        // %03d pads the gem count to three digits, for example 20 becomes "020".
        assertEquals(String.format("%03d", BackendStandIn.START_GEM), text(R.id.gem_display));
    }

    @Test
    public void generateShowsTheNewJackpotTakesTheCostAndOpensTheInterstitial() throws Exception {
        openJackpotTab(BackendStandIn.START_GEM, 0);
        View bar = tapGenerate();
        assertEquals("Generating 1 jackpot costs " + BackendStandIn.JACKPOT_COST + " GEM. Are you sure want to Generate?",
                text(bar, R.id.snackbar_text));
        effects.clear(); // the first-time hint
        bar.findViewById(R.id.snackbar_action).performClick();
        // The label changes at once, before the server answers.
        assertEquals("fetching jackpot...", text(R.id.get_jackpot));
        RecyclerView list = (RecyclerView) view(R.id.recycler_jackpot_list);
        // The wait covers both the new row and the gem deduction, since they come from separate
        // work.
        waitUntil(() -> list.getChildCount() == 1 && server.gemOf(EMAIL) == BackendStandIn.START_GEM - BackendStandIn.JACKPOT_COST);
        assertEquals("Jackpot successfully Generated", text(snackbar(), R.id.snackbar_text));
        assertEquals(context.getString(R.string.generate_jackpot_button), text(R.id.get_jackpot));
        settle();
        assertTrue(effects.size() == 2 && gone.containsAll(effects)); // the two particle systems came and went
        // A successful generate ends by starting the interstitial from the screen.
        assertEquals(InterstitialAds.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheTabRightAfterAGenerateOpensNoInterstitial() throws Exception {
        openJackpotTab(BackendStandIn.START_GEM, 0);
        tapGenerate().findViewById(R.id.snackbar_action).performClick();
        // the answer, with no time going by: the interstitial waits a second of it
        for (int i = 0; i < 1000 && !text(R.id.get_jackpot).equals(context.getString(R.string.generate_jackpot_button)); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        view(R.id.nav_home).performClick();
        // Two seconds of looper time would have fired the interstitial's one-second wait if
        // leaving the tab had not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void leavingTheTabBeforeTheGenerateIsAnsweredStillTakesItsCost() throws Exception {
        openJackpotTab(BackendStandIn.START_GEM, 0);
        tapGenerate().findViewById(R.id.snackbar_action).performClick();
        view(R.id.nav_home).performClick();
        // Runs the tab switch now, so the fragment is gone before the answer arrives; the server
        // must still deduct the cost.
        main.get().getSupportFragmentManager().executePendingTransactions(); // before the answer
        waitUntil(() -> server.gemOf(EMAIL) == BackendStandIn.START_GEM - BackendStandIn.JACKPOT_COST);
    }

    @Test
    public void withoutEnoughGemsNothingIsGenerated() throws Exception {
        // One gem short of the cost: the snackbar only explains why and has no confirm action.
        openJackpotTab(BackendStandIn.JACKPOT_COST - 1, 0);
        View bar = tapGenerate();
        assertEquals("You do not have enough GEM. Earn " + BackendStandIn.JACKPOT_COST + " GEM to continue jackpot.",
                text(bar, R.id.snackbar_text));
        assertEquals(View.GONE, bar.findViewById(R.id.snackbar_action).getVisibility());
    }

    @Test
    public void failedGenerateShowsItsToastAndRestoresTheButton() throws Exception {
        openJackpotTab(BackendStandIn.START_GEM, 0);
        // With the server stopped, the generate fails, so the button label must be restored and
        // the failure toast shown.
        server.stop();
        tapGenerate().findViewById(R.id.snackbar_action).performClick();
        waitUntil(() -> text(R.id.get_jackpot).equals(" Get 1 Jackpot "));
        assertEquals("Oops! Cannot generate jackpot right now. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
