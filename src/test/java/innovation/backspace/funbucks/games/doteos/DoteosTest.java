/*
 * Plays the dot-counting game from the Home card at position 3. Each round shows cards holding a
 * number of "●" dots, and the right card is the one whose entry in dots equals number. cardWith
 * returns the first card that matches (thatMany true) or doesn't; if there is none, the scan runs
 * past the array and throws.
 */
package innovation.backspace.funbucks.games.doteos;

import static org.junit.Assert.assertEquals;

import android.view.View;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.HomeGameTest;

import org.junit.Test;

public class DoteosTest extends HomeGameTest {

    private static int cardWith(MainMenuActivity game, boolean thatMany) {
        int card = 0;
        while ((game.dots[card] == game.number) != thatMany) card++;
        return card;
    }

    @Test
    public void theRightCardEveryRoundWins() throws Exception {
        MainMenuActivity game = play(3, R.id.level_easy, MainMenuActivity.class);
        assertEquals(View.GONE, game.findViewById(R.id.game).getVisibility());
        game.findViewById(R.id.play).performClick();
        int rounds = 0;
        while (!game.isFinishing()) {
            int card = cardWith(game, true);
            // Stripping every character except "●" leaves one character per dot shown, which must
            // equal the target number.
            assertEquals(game.number, game.cards[card].getText().toString().replaceAll("[^●]", "").length());
            game.cards[card].performClick();
            rounds++;
        }
        // An EASY game ends as a win after exactly five right rounds.
        assertEquals(5, rounds);
        assertOver(game, true, "EASY");
    }

    @Test
    public void aWrongCardLoses() throws Exception {
        MainMenuActivity game = play(3, R.id.level_difficult, MainMenuActivity.class);
        game.findViewById(R.id.play).performClick();
        game.cards[cardWith(game, true)].performClick();
        // After one right round, a card whose count differs from number ends the HARD game as a
        // loss.
        game.cards[cardWith(game, false)].performClick();
        assertOver(game, false, "HARD");
    }
}
