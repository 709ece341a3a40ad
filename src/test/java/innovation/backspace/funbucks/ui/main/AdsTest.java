/*
 * Robolectric tests of how the main screen and the game-over screen show ads and credit what they
 * earn. Each test logs a user in, opens a screen through the MainScreenBase helpers and taps a
 * control. It then checks the loading overlay, the counters kept in PreferenceManger, the totals
 * the server reports and the cooldown CountdownView. A test polls with waitUntil for a local
 * value, idles the main looper so the screen redraws, and reads server totals after settle. The
 * video tests share watchAgainAfterTheCooldown and assertRunning.
 */
package innovation.backspace.funbucks.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.ads.MobileAds;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class AdsTest extends MainScreenBase {

    @Test
    public void homeWatchVideoAddsGemsThenItsTimerHoldsFurtherTaps() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        main.findViewById(R.id.watch_video).performClick();
        // Right after the tap, the curves overlay and loading_video are both up while the ad
        // loads.
        assertEquals(View.VISIBLE, main.findViewById(R.id.curves).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_video).getVisibility());
        // A new account shows 020 GEM (see MainScreenTest), so 25 is one ad's 5 GEM on top of the
        // starting 20.
        waitUntil(() -> new PreferenceManger(context).getGem() == 25);
        // Three seconds of looper time let the overlay close and the counter redraw.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.curves).getVisibility());
        assertEquals("025", text(main, R.id.gem_display));
        // Watching for gems leaves reward points alone, so the server's reward is still 0.
        assertEquals(0, server.rewardOf(EMAIL));
        assertRunning(HomeFragment.getInstance().intervalTimerGEMVideo);

        // A second tap inside the cooldown only shows the wait message, and the overlay stays
        // gone, so no ad starts.
        main.findViewById(R.id.watch_video).performClick();
        assertTrue(shows(main, "Please wait for the timer to reset."));
        assertEquals(View.GONE, main.findViewById(R.id.curves).getVisibility());
        settle();
        // The total is still 25 after settle, so the held tap credited nothing.
        assertEquals(25, server.gemOf(EMAIL));
        // Once the cooldown is over, the next watch lifts the server total from 25 to 30.
        watchAgainAfterTheCooldown(main, 30);
    }

    @Test
    public void homeWatchVideoTheServerCannotCreditSaysSo() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        // The server is down before the tap, so the credit request fails and the app shows this
        // toast.
        server.stop();
        main.findViewById(R.id.watch_video).performClick();
        waitUntil(() -> "Account update Unsuccessful".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeVideoCardsAddRewardPointsThenShowDisabledWhileTheirTimerRuns() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        RecyclerView cards = main.findViewById(R.id.recycler_video);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Card 0 credits 5 reward points, while the server's GEM stays at the starting 20.
        waitUntil(() -> new PreferenceManger(context).getReward() == 5);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("005", text(main, R.id.reward_display));
        assertEquals(20, server.gemOf(EMAIL));
        assertRunning(HomeFragment.getInstance().intervalTimerVideo);
        // One shared timer disables every card, so all three icons switch to ic_video_disable.
        for (int i = 0; i < 3; i++) {
            ImageView icon = cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.video_icon);
            assertEquals(R.drawable.ic_video_disable, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A tap on another card during the cooldown is held like the home button, and the server
        // reward stays at 5.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shows(main, "Please wait for the timer to reset."));
        settle();
        assertEquals(5, server.rewardOf(EMAIL));
    }

    @Test
    public void spinAndJackpotTabsWatchVideoForGems() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        int[] tabs = {R.id.nav_spin, R.id.nav_jackpot};
        for (int t = 0; t < tabs.length; t++) {
            // This is the GEM total expected after this tab's watch. The spin tab goes from 20 to
            // 25 and its cooldown watch to 30, so the jackpot tab expects 35 and then 40.
            int gems = 25 + 10 * t;
            // Putting the last-watch time back to 0 sets it long in the past, so the previous
            // tab's cooldown does not hold this tab's first tap.
            new PreferenceManger(context).editor.putLong(PreferenceManger.LAST_WATCHED_AD_FOR_GEM, 0L).commit();
            main.findViewById(tabs[t]).performClick();
            settle();
            main.findViewById(R.id.watch_video).performClick();
            assertEquals(View.VISIBLE, main.findViewById(R.id.curves).getVisibility());
            waitUntil(() -> new PreferenceManger(context).getGem() == gems);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(View.GONE, main.findViewById(R.id.curves).getVisibility());
            assertEquals(String.format("%03d", gems), text(main, R.id.gem_display));
            assertEquals(gems, server.gemOf(EMAIL));
            // On these tabs the timer is found by view id in the shown fragment, not through the
            // HomeFragment field.
            assertRunning(main.findViewById(R.id.intervalTimerGEMVideo));
            watchAgainAfterTheCooldown(main, gems + 5);
        }
    }

    @Test
    public void anAdThatFailsToLoadGivesEachTabItsScreenBack() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        int[] tabs = {R.id.nav_home, R.id.nav_spin, R.id.nav_jackpot}, screens = {R.id.ll_home, R.id.ll_spin, R.id.ll_jackpot};
        // No fill stays set only for the loop; the finally clears it even when an assertion fails,
        // so the setting does not outlast this test.
        MobileAds.setNoFill(true);
        try {
            for (int t = 0; t < tabs.length; t++) {
                main.findViewById(tabs[t]).performClick();
                settle();
                main.findViewById(R.id.watch_video).performClick();
                ShadowLooper.idleMainLooper();
                // After a failed load the overlay must be gone and the tab's own layout visible
                // again.
                assertEquals(View.GONE, main.findViewById(R.id.curves).getVisibility());
                assertEquals(View.VISIBLE, main.findViewById(screens[t]).getVisibility());
            }
        } finally {
            MobileAds.setNoFill(false);
        }
    }

    /** Lets the cooldown end on screen; the next watch video then credits the gems again. */
    private void watchAgainAfterTheCooldown(MainActivity main, int gems) throws Exception {
        // the wall clock that the tab reads moves on as the countdown's does
        PreferenceManger preferences = new PreferenceManger(context);
        // 30 seconds becomes 30000 ms, one full cooldown.
        long interval = TimeUnit.SECONDS.toMillis(BackendStandIn.VIDEO_AD_INTERVAL);
        // Back-dating the stored last watch by 30000 ms is how the clock moves on, so the tab sees
        // its cooldown as over.
        preferences.editor.putLong(PreferenceManger.LAST_WATCHED_AD_FOR_GEM, preferences.getLastWatchedAdForGem() - interval).commit();
        // Idling the same 30000 ms runs the CountdownView to its end, which hides it, as the next
        // line checks.
        ShadowLooper.idleMainLooper(interval, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.intervalTimerGEMVideo).getVisibility());
        main.findViewById(R.id.watch_video).performClick();
        // gems is the server total the caller expects, 5 above the total before this watch.
        waitUntil(() -> server.gemOf(EMAIL) == gems);
    }

    @Test
    public void interstitialOpensAfterAGameOverAndFinishesWhenTheAdCloses() throws Exception {
        logIn(EMAIL);
        GameOverActivity over = gameOver();
        // Back on the game-over screen finishes it and starts InterstitialAds, whose intent is
        // then used to build that activity.
        over.findViewById(R.id.back).performClick();
        assertTrue(over.isFinishing());
        Intent ad = shadowOf(over).getNextStartedActivity();
        assertEquals(InterstitialAds.class.getName(), ad.getComponent().getClassName());
        InterstitialAds ads = Robolectric.buildActivity(InterstitialAds.class, ad).setup().get();
        assertTrue(ads.isFinishing()); // setup idles the main looper: the ad loaded, showed and closed
    }

    @Test
    public void gameOverShowsItsBannerOnlyWhenOnline() throws Exception {
        logIn(EMAIL);
        assertEquals(View.VISIBLE, gameOver().adView.getVisibility());
        // With no active network, the fresh GameOverActivity that gameOver() builds hides its
        // banner.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, gameOver().adView.getVisibility());
    }

    private GameOverActivity gameOver() {
        // Each call builds and sets up a new screen for a won EASY game.
        Intent intent = new Intent(context, GameOverActivity.class).putExtra("hasWon", true).putExtra("gameMode", "EASY");
        return Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
    }

    private static void assertRunning(CountdownView timer) {
        assertEquals(View.VISIBLE, timer.getVisibility());
        long left = timer.getRemainTime();
        // The time left must lie in (20000, 30000] ms: at most the 30 s cooldown, with room for
        // the few seconds of looper time idled after the timer started.
        assertTrue("left " + left, left > 20000 && left <= 30000);
    }
}
