/*
 * Plays the subtraction game from the Home card at position 0. Button k of number_grid (child k -
 * 1) takes k off the total, reaching exactly zero wins, and going below zero loses. The win test
 * takes 9 while the total is at least 9, then taps the remainder: 23 goes to 14, then 5, and the 5
 * button ends it. The loss test brings the total to between 1 and 8, then taps one more than is
 * left; 20 goes to 12, then 4, and tapping 5 leaves -1.
 */
package innovation.backspace.funbucks.games.total_zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridLayout;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.games.HomeGameTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TotalZeroTest extends HomeGameTest {

    private static void tap(TotalZero game, int number) {
        ((GridLayout) game.findViewById(R.id.number_grid)).getChildAt(number - 1).performClick();
    }

    @Test
    public void takingTheTotalDownToZeroWins() throws Exception {
        TotalZero game = play(0, R.id.level_easy, TotalZero.class);
        while (game.total >= 9) tap(game, 9);
        assertEquals(String.valueOf(game.total), game.totalText.getText().toString());
        // A total that was a multiple of 9 is already zero here, as 18 becomes 9 and then 0, so no
        // remainder tap is needed.
        if (game.total > 0) tap(game, game.total);
        assertOver(game, true, "EASY");
    }

    @Test
    public void hardStartsHigherAndGoingBelowZeroLoses() throws Exception {
        TotalZero game = play(0, R.id.level_difficult, TotalZero.class);
        TotalZero easy = Robolectric.buildActivity(TotalZero.class,
                new Intent().putExtra(constants.GAME_LEVEL, constants.GAME_LEVEL_EASY)).setup().get();
        // HARD must start above EASY.
        assertTrue(game.total > easy.total);
        while (game.total > 8) tap(game, 8);
        // After the loop the total is between 1 and 8, so total + 1 is at most 9 and always has a
        // button.
        tap(game, game.total + 1);
        assertOver(game, false, "HARD");
    }
}
