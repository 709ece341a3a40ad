/*
 * Plays the circle-eating game from the Home card at position 2. Each enemy is a float[] holding x
 * and y at indexes 0 and 1 and its size at index 2. touch presses on an enemy's centre, and bySize
 * orders a copy of the enemies from smallest to largest. Eating smaller enemies grows the player's
 * radius until all are gone and the game is won. Touching one larger than the player loses, and
 * HARD has more enemies that move farther per frame than EASY.
 */
package innovation.backspace.funbucks.games.eat_circle;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.games.HomeGameTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EatCircleTest extends HomeGameTest {

    private static void touch(EatCircleActivity game, float[] enemy) {
        game.field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, enemy[0], enemy[1], 0));
    }

    private static List<float[]> bySize(EatCircleActivity game) {
        // The copy is sorted and iterated, so the field's own list keeps its order while eaten
        // enemies are removed from it.
        List<float[]> enemies = new ArrayList<>(game.field.enemies);
        enemies.sort(Comparator.comparingDouble(e -> e[2]));
        return enemies;
    }

    @Test
    public void eatingTheEnemiesSmallestFirstWins() throws Exception {
        EatCircleActivity game = play(2, R.id.level_medium, EatCircleActivity.class);
        float start = game.field.radius;
        List<float[]> enemies = bySize(game);
        touch(game, enemies.get(0));
        assertTrue(game.field.radius > start && !game.field.enemies.contains(enemies.get(0)));
        // The loop starts with the enemy already eaten above, then eats the rest in growing order
        // so the player is always the bigger one.
        for (float[] enemy : enemies) touch(game, enemy);
        assertOver(game, true, "MEDIUM");
    }

    @Test
    public void hardHasMoreAndFasterEnemiesAndABiggerOneLoses() throws Exception {
        EatCircleActivity game = play(2, R.id.level_difficult, EatCircleActivity.class);
        EatCircleActivity easy = Robolectric.buildActivity(EatCircleActivity.class,
                new Intent().putExtra(constants.GAME_LEVEL, constants.GAME_LEVEL_EASY)).setup().get();
        assertTrue(game.field.enemies.size() > easy.field.enemies.size());
        // Clones hold the starting positions in case the field moves the same arrays in place.
        float[] hard0 = game.field.enemies.get(0).clone(), easy0 = easy.field.enemies.get(0).clone();
        // Idling for one FRAME of milliseconds advances both games by one movement step.
        ShadowLooper.idleMainLooper(EatCircleActivity.FRAME, TimeUnit.MILLISECONDS);
        float[] hard1 = game.field.enemies.get(0), easy1 = easy.field.enemies.get(0);
        assertTrue(Math.hypot(hard1[0] - hard0[0], hard1[1] - hard0[1]) > Math.hypot(easy1[0] - easy0[0], easy1[1] - easy0[1]));
        List<float[]> enemies = bySize(game);
        // Touching the largest enemy of a fresh HARD board ends the game as a loss.
        touch(game, enemies.get(enemies.size() - 1));
        assertOver(game, false, "HARD");
    }
}
