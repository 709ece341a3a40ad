/*
 * Opens GameOverActivity directly with "hasWon" and "gameMode" extras and checks the result text,
 * the mode label and the three-digit reward it shows. The first test then waits until the backend
 * totals for the logged-in email reflect every screen opened: each screen adds its reward and
 * takes GEM_TO_PLAY gems. The second test hands an EASY win to rotateGameOver along with the
 * reward that win should pay.
 */
package innovation.backspace.funbucks.games;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameOverActivityTest extends BackendTest {

    @Test
    public void winsOnMediumAndHardPayOneMoreAndLossesPayTheLossReward() throws Exception {
        String email = "over@example.com";
        logIn(email);
        // Each row is {hasWon, gameMode, expected reward}. A win on MEDIUM or HARD expects
        // GAME_POINT + 1, and a loss expects GEM_FROM_LOSS whatever the mode.
        Object[][] games = {{true, "MEDIUM", BackendStandIn.GAME_POINT + 1}, {true, "HARD", BackendStandIn.GAME_POINT + 1},
                {false, "HARD", BackendStandIn.GEM_FROM_LOSS}};
        for (Object[] game : games) {
            Intent intent = new Intent(context, GameOverActivity.class).putExtra("hasWon", (boolean) game[0])
                    .putExtra("gameMode", (String) game[1]);
            GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
            assertEquals((boolean) game[0] ? "You Win" : "You Loose", ((TextView) over.findViewById(R.id.points_box)).getText().toString());
            assertEquals("Game Mode: " + game[1], ((TextView) over.findViewById(R.id.level_indicator)).getText().toString());
            // The reward is shown zero-padded to three digits, so a reward of 5 reads "005".
            assertEquals(String.format("%03d", (int) game[2]), ((TextView) over.findViewById(R.id.reward_earned)).getText().toString());
        }
        // The three screens add up to (GAME_POINT + 1) * 2 + GEM_FROM_LOSS in rewards, and three
        // GEM_TO_PLAY charges. The totals go through waitUntil rather than assertEquals because
        // they may land after the screens are built.
        waitUntil(() -> server.rewardOf(email) == 2 * BackendStandIn.GAME_POINT + 2 + BackendStandIn.GEM_FROM_LOSS
                && server.gemOf(email) == BackendStandIn.START_GEM - 3 * BackendStandIn.GEM_TO_PLAY);
    }

    private Intent win() {
        return new Intent(context, GameOverActivity.class).putExtra("hasWon", true).putExtra("gameMode", "EASY");
    }

    @Test
    public void rotatingTheScreenChargesAndPaysOnlyOnce() throws Exception {
        // An EASY win pays plain GAME_POINT, with no +1 as on MEDIUM or HARD, so that is the
        // payout rotateGameOver is told to expect.
        Activity over = rotateGameOver(win(), BackendStandIn.GAME_POINT);
        assertEquals(String.format("%03d", BackendStandIn.GAME_POINT), ((TextView) over.findViewById(R.id.reward_earned)).getText().toString());
    }
}
