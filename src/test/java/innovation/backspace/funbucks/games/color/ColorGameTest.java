/*
 * Covers the colour game's Easy, Medium and Hard activities and the GameOverActivity of this
 * package. The tap helper reads each level's buttons and colours and taps the one whose alpha
 * marks it lightest (right) or darkest (wrong). The tests walk a logged-in user from the Home card
 * through each level to the over screen and back into the same level. They also check Medium's
 * scoring, levelling and clock penalties, which point totals and modes earn a reward, and the
 * toast shown when the server is unreachable.
 */
package innovation.backspace.funbucks.games.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.games.color.util.MediumGameActivity;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class ColorGameTest extends BackendTest {
    /** Taps the lightest button (right) or the darkest one (wrong) of the round shown. */
    private static void tap(Activity game, boolean right) {
        List<Button> buttons;
        int[] colors;
        if (game instanceof EasyGameActivity) {
            EasyGameActivity easy = (EasyGameActivity) game;
            buttons = Arrays.asList(easy.topBtn, easy.bottomBtn);
            colors = new int[]{easy.topColor, easy.bottomColor};
        } else if (game instanceof HardGameActivity) {
            buttons = ((HardGameActivity) game).buttonList;
            colors = ((HardGameActivity) game).buttonColors;
        } else {
            buttons = ((MediumGameActivity) game).buttonList;
            colors = ((MediumGameActivity) game).buttonColors;
        }
        // The loop moves pick to index i when "alpha of i is below alpha of pick" equals right.
        // With alphas {200, 80, 150} and right: i=1 gives 80<200, so pick=1; i=2 gives 150<80
        // false, so pick stays 1, the lowest alpha. With wrong: 80<200 and 150<200 are both true,
        // so neither matches and pick stays 0, the highest. On ties, wrong moves to the later
        // index.
        int pick = 0;
        for (int i = 1; i < colors.length; i++) {
            if (Color.alpha(colors[i]) < Color.alpha(colors[pick]) == right) pick = i;
        }
        buttons.get(pick).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds whatever activity class the intent names, so the test can follow started intents
     * without knowing the class ahead of time.
     */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void eachLevelFromHomePlaysToTheGameOverScreenAndAgain() throws Exception {
        logIn("color@example.com");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the gem cache to load, since the per-level gem checks below count down from
        // START_GEM.
        waitUntil(() -> new PreferenceManger(context).getGem() == BackendStandIn.START_GEM);
        RecyclerView games = main.findViewById(R.id.recycler_game);
        int[] levels = {R.id.level_easy, R.id.level_medium, R.id.level_difficult};
        Class<?>[] screens = {EasyGameActivity.class, MediumGameActivity.class, HardGameActivity.class};
        for (int i = 0; i < 3; i++) {
            // The card at adapter position 4 opens the level sheet. The next line taps the row for
            // level i, and the chosen level's activity comes back as the next started intent.
            games.findViewHolderForAdapterPosition(4).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(levels[i]).performClick();
            Activity game = start(shadowOf(main).getNextStartedActivity());
            assertEquals(screens[i], game.getClass());
            // One right tap scores 1 point. Idling the main looper for GAME_SECONDS then runs the
            // clock out, which finishes the game and starts the over screen.
            tap(game, true);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(MainGameActivity.GAME_SECONDS));
            assertTrue(game.isFinishing());
            Activity over = start(shadowOf(game).getNextStartedActivity());
            assertEquals("001", text(over, R.id.points_box));
            // Each mode keeps its own best (see the "BEST_MEDIUM" key below), so each level's
            // first score of 1 is also a new best, and the highscore label is shown.
            assertEquals("001", text(over, R.id.best_box));
            assertEquals("Level 1", text(over, R.id.level_indicator));
            assertEquals(View.VISIBLE, over.findViewById(R.id.highscore_txt).getVisibility());
            // After level i, i + 1 games have each taken GEM_TO_PLAY. On the second pass (i = 1)
            // that leaves START_GEM - 2 * GEM_TO_PLAY, on both the server and the local cache.
            int gems = BackendStandIn.START_GEM - (i + 1) * BackendStandIn.GEM_TO_PLAY;
            waitUntil(() -> server.gemOf("color@example.com") == gems && new PreferenceManger(context).getGem() == gems);
            over.onBackPressed();
            assertEquals("Please tap Button on the page", ShadowToast.getTextOfLatestToast());
            // Back is refused with a toast. The replay button is found as the sibling just before
            // R.id.back in their shared parent, and it restarts the same level's class.
            View back = over.findViewById(R.id.back);
            ((ViewGroup) back.getParent()).getChildAt(((ViewGroup) back.getParent()).indexOfChild(back) - 1).performClick();
            assertEquals(screens[i].getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
            assertTrue(over.isFinishing());
        }
        // A score of 1 is never above twenty, so none of the three games pays a reward.
        assertEquals(0, server.rewardOf("color@example.com"));
    }

    @Test
    public void rightTapsScoreAndRaiseTheLevelWhileWrongTapsCostClockTime() throws Exception {
        // A stored Medium best of 12 sits above the 10 points scored below, so the over intent
        // must carry best 12 and newScore false.
        context.getSharedPreferences(context.getString(R.string.preference_file_key), 0).edit().putInt("BEST_MEDIUM", 12).commit();
        Activity game = Robolectric.buildActivity(MediumGameActivity.class).setup().get();
        // A wrong tap scores nothing and takes 3 seconds off the clock, so it reads 27s.
        tap(game, false);
        assertEquals("Points 0", text(game, R.id.points_text));
        assertEquals("27s", text(game, R.id.timer_text));
        for (int i = 0; i < 10; i++) tap(game, true);
        assertEquals("Points 10", text(game, R.id.points_text));
        assertEquals("Level 2", text(game, R.id.level_text));
        // Five seconds of clock bring 27s down to 22s, so the ten right taps cost no time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("22s", text(game, R.id.timer_text));
        // Seven wrong taps take 21 seconds: 22 - 21 = 1s. The eighth wrong tap empties the clock
        // and ends the game.
        for (int i = 0; i < 7; i++) tap(game, false);
        assertEquals("1s", text(game, R.id.timer_text));
        tap(game, false);
        assertTrue(game.isFinishing());
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(10, over.getIntExtra("points", -1));
        assertEquals(2, over.getIntExtra("level", -1));
        assertEquals(12, over.getIntExtra("best", -1));
        assertFalse(over.getBooleanExtra("newScore", true));
        assertEquals("MEDIUM", over.getStringExtra("gameMode"));
    }

    @Test
    public void gameOverTakesTheGemsAndRewardsOnlyWinsAboveTwentyWithBonuses() throws Exception {
        // Each row is {points, gameMode, newScore, expected reward}. 20 points pays nothing even
        // on HARD with a new score. 21 points pays GAME_POINT on EASY, GAME_POINT + 1 on MEDIUM,
        // and GAME_POINT + 2 on HARD with newScore.
        Object[][] cases = {{20, "EASY", false, 0}, {21, "EASY", false, BackendStandIn.GAME_POINT},
                {21, "MEDIUM", false, BackendStandIn.GAME_POINT + 1}, {21, "HARD", true, BackendStandIn.GAME_POINT + 2},
                {20, "HARD", true, 0}};
        Activity over = null;
        for (int i = 0; i < cases.length; i++) {
            // A new email per case gives each case an account still at START_GEM with no reward,
            // so the charge and payout of that one screen can be checked alone.
            String email = "over" + i + "@example.com";
            logIn(email);
            Intent intent = new Intent(context, GameOverActivity.class).putExtra("points", (int) cases[i][0])
                    .putExtra("level", 3).putExtra("best", 21).putExtra("gameMode", (String) cases[i][1])
                    .putExtra("newScore", (boolean) cases[i][2]);
            over = start(intent);
            int reward = (int) cases[i][3];
            waitUntil(() -> server.gemOf(email) == BackendStandIn.START_GEM - BackendStandIn.GEM_TO_PLAY
                    && server.rewardOf(email) == reward);
            // The reward is checked again after settle(), so a payout that changed after first
            // reaching the expected value would fail the case.
            settle();
            assertEquals(reward, server.rewardOf(email));
        }
        // Back on the last over screen starts InterstitialAds and finishes the over screen.
        over.findViewById(R.id.back).performClick();
        assertEquals(InterstitialAds.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
        assertTrue(over.isFinishing());
    }

    @Test
    public void rotatingTheGameOverScreenChargesAndPaysOnlyOnce() throws Exception {
        // 21 points on EASY is just above the threshold, so rotateGameOver is told to expect a
        // single GAME_POINT payout.
        rotateGameOver(new Intent(context, GameOverActivity.class).putExtra("points", 21).putExtra("gameMode", "EASY"), BackendStandIn.GAME_POINT);
    }

    @Test
    public void gameOverSaysSoWhenTheServerCannotBeReached() throws Exception {
        // Points the backend address at port 1 on loopback, where the test expects connections to
        // fail; the over screen then shows the failure toast.
        System.setProperty("funbucks.base_url", "http://127.0.0.1:1/");
        start(new Intent(context, GameOverActivity.class).putExtra("points", 21).putExtra("gameMode", "EASY"));
        waitUntil(() -> "Account update Unsuccessful".equals(ShadowToast.getTextOfLatestToast()));
    }
}
