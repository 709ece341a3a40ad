/*
 * Plays the memory game from the Home card at position 5, which starts with no level sheet and
 * reports mode EASY. cards holds the hidden value of each of the 16 buttons, and a button shows
 * its value when tapped and "?" once turned back. The win test matches every pair on a 320 dp wide
 * screen. The loss test spends all MOVES on mismatches.
 */
package innovation.backspace.funbucks.games.mindgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import innovation.backspace.funbucks.games.HomeGameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MindGameTest extends HomeGameTest {

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void findingEveryPairWins() throws Exception {
        // Level 0 makes play skip the level sheet, as this card starts the game directly.
        MindMainActivity game = play(5, 0, MindMainActivity.class);
        // the four columns fit a 320 dp wide screen
        int[] at = new int[2];
        game.buttons[3].getLocationOnScreen(at);
        // The fourth button's right edge must lie within the decor view's width, and the button
        // must have a nonzero width.
        assertTrue(game.buttons[3].getWidth() > 0 && at[0] + game.buttons[3].getWidth() <= game.getWindow().getDecorView().getWidth());
        // Tapping the two cards of value 1, then of 2, and so on up to 8, matches one pair per
        // move and leaves "Moves left: 12".
        for (int value = 1; value <= 8; value++) {
            for (int card = 0; card < 16; card++) {
                if (game.cards[card] == value) game.buttons[card].performClick();
            }
        }
        assertEquals("Moves left: 12", game.movesText.getText().toString());
        assertOver(game, true, "EASY");
    }

    @Test
    public void runningOutOfMovesLoses() throws Exception {
        MindMainActivity game = play(5, 0, MindMainActivity.class);
        // Picks the first card whose value differs from card 0, so every move below is a mismatch.
        int other = 1;
        while (game.cards[other] == game.cards[0]) other++;
        for (int move = 0; move < MindMainActivity.MOVES; move++) {
            game.buttons[0].performClick();
            game.buttons[other].performClick();
            assertEquals(String.valueOf(game.cards[other]), game.buttons[other].getText().toString());
            // Idling for TURN_BACK milliseconds lets the mismatched card flip back to "?".
            ShadowLooper.idleMainLooper(MindMainActivity.TURN_BACK, TimeUnit.MILLISECONDS);
            assertEquals("?", game.buttons[other].getText().toString());
        }
        assertOver(game, false, "EASY");
    }
}
