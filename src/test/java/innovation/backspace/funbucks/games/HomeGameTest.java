package innovation.backspace.funbucks.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.ui.fragment.HomeFragment;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts a game as a user does: logged in, from its card on the Home tab and the level picked. */
public abstract class HomeGameTest extends BackendTest {

    /** Taps the game card at position and, unless level is 0, that row of the level sheet; returns the started game. */
    protected <T extends Activity> T play(int position, int level, Class<T> game) throws Exception {
        logIn("player@example.com");
        HomeFragment.homeFragment = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> new PreferenceManger(context).getGem() > 0);
        RecyclerView cards = main.findViewById(R.id.recycler_game);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        if (level != 0) ShadowDialog.getLatestDialog().findViewById(level).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(game.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(game, intent).setup().get();
    }

    /** The game opened the game-over screen with this result and mode, and closed itself. */
    protected static void assertOver(Activity game, boolean won, String mode) {
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(won, over.getBooleanExtra("hasWon", !won));
        assertEquals(mode, over.getStringExtra("gameMode"));
        assertTrue(game.isFinishing());
    }
}
