/*
 * Plays the number puzzle from the Home card at position 1. Levels give 3x3, 4x4 and 5x5 boards.
 * The EASY board is solved by breadth-first search over tile orders, and each tap is sent as a
 * touch at the centre of the chosen cell. Solving leads to a win screen whose button shows the ad,
 * and giving up after confirming leads to the loss screen. gameOver checks the shown result, mode
 * and reward and waits for the server to record the reward and a single GEM_TO_PLAY charge. A
 * recreated PuzzleActivity keeps its level's board size.
 */
package innovation.backspace.funbucks.games.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.fragment.HomeFragment;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PuzzleGameTest extends BackendTest {
    /**
     * Every test logs in as this one account, so the server totals checked in gameOver belong to
     * it.
     */
    private static final String EMAIL = "puzzle@example.com";

    /** Taps the Number Puzzle card on the Home tab, picks the level and opens the started PuzzleActivity. */
    private PuzzleActivity openPuzzle(int levelId) throws Exception {
        // The static homeFragment can outlive an earlier MainActivity in the same test, so it is
        // cleared before each new one is built.
        HomeFragment.homeFragment = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The level sheet is opened only once the gem cache holds START_GEM.
        waitUntil(() -> new PreferenceManger(context).getGem() == BackendStandIn.START_GEM);
        RecyclerView games = main.findViewById(R.id.recycler_game);
        games.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(levelId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // Idling runs the posted work that attaches the game fragment and its board, which board()
        // reads next.
        shadowOf(puzzle.getMainLooper()).idle();
        return puzzle;
    }

    private static PuzzleBoardView board(PuzzleActivity puzzle) {
        PuzzleGameFragment fragment = (PuzzleGameFragment) puzzle.manager.findFragmentById(R.id.fragment_holder);
        // The board view is the first child of the fragment's puzzleContainer.
        return (PuzzleBoardView) fragment.puzzleContainer.getChildAt(0);
    }

    /** Opens the game over screen the finished puzzle started and checks what it shows and pays. */
    private GameOverActivity gameOver(Activity puzzle, String result, String mode, int reward) throws Exception {
        assertTrue(puzzle.isFinishing());
        Intent intent = shadowOf(puzzle).getNextStartedActivity();
        GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
        assertEquals(result, ((TextView) over.findViewById(R.id.points_box)).getText().toString());
        assertEquals("Game Mode: " + mode, ((TextView) over.findViewById(R.id.level_indicator)).getText().toString());
        assertEquals(String.format("%03d", reward), ((TextView) over.findViewById(R.id.reward_earned)).getText().toString());
        waitUntil(() -> server.rewardOf(EMAIL) == reward && server.gemOf(EMAIL) == BackendStandIn.START_GEM - BackendStandIn.GEM_TO_PLAY);
        return over;
    }

    @Test
    public void eachLevelOnHomeGivesItsBoardSize() throws Exception {
        logIn(EMAIL);
        int[] levels = {R.id.level_easy, R.id.level_medium, R.id.level_difficult};
        // Board size is level index + 3, so easy has 3*3 = 9 tiles, medium 16 and hard 25.
        for (int i = 0; i < 3; i++) assertEquals((i + 3) * (i + 3), board(openPuzzle(levels[i])).tiles.length);
    }

    @Test
    public void solvingTheBoardOpensTheWinScreenWhoseButtonShowsTheAd() throws Exception {
        logIn(EMAIL);
        PuzzleActivity puzzle = openPuzzle(R.id.level_easy);
        PuzzleBoardView board = board(puzzle);
        // The board is treated as a square of three cells per side on its shorter edge; a 900 by
        // 1200 board gives 300-pixel cells.
        float cell = Math.min(board.getWidth(), board.getHeight()) / 3f;
        assertTrue(cell > 0);
        for (int tap : solution(board.tiles)) {
            // The puzzle must still be running before every tap, so only the last move of the
            // solution ends the game.
            assertFalse(puzzle.isFinishing());
            // Touches the centre of the tapped cell: position 5 is column 2, row 1, so it lands at
            // (2.5 * cell, 1.5 * cell).
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    (tap % 3 + 0.5f) * cell, (tap / 3 + 0.5f) * cell, 0));
        }

        GameOverActivity over = gameOver(puzzle, "You Win", "EASY", BackendStandIn.GAME_POINT);
        over.findViewById(R.id.back).performClick();
        assertTrue(over.isFinishing());
        Intent ad = shadowOf(over).getNextStartedActivity();
        assertEquals(InterstitialAds.class.getName(), ad.getComponent().getClassName());
        InterstitialAds ads = Robolectric.buildActivity(InterstitialAds.class, ad).setup().get();
        // Idling lets the ad screen run its work until it finishes itself.
        shadowOf(ads.getMainLooper()).idle();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void giveUpAsksFirstThenOpensTheLossScreen() throws Exception {
        logIn(EMAIL);
        PuzzleActivity puzzle = openPuzzle(R.id.level_medium);
        puzzle.findViewById(R.id.button_give_up).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the confirmation leaves the puzzle running; only the positive button ends it.
        shadowOf(puzzle.getMainLooper()).idle();
        assertFalse(puzzle.isFinishing());

        puzzle.findViewById(R.id.button_give_up).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(puzzle.getMainLooper()).idle();
        gameOver(puzzle, "You Loose", "MEDIUM", BackendStandIn.GEM_FROM_LOSS);
    }

    @Test
    public void rotatingTheGameKeepsItsBoardSize() throws Exception {
        Intent intent = new Intent(context, PuzzleActivity.class).putExtra("game_level", "game_level_medium");
        // recreate() rebuilds the activity as a configuration change does, and the medium level
        // must still give a 4x4 board afterwards.
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().recreate().get();
        shadowOf(puzzle.getMainLooper()).idle();
        assertEquals(16, board(puzzle).tiles.length);
        assertEquals(4, ((PuzzleGameFragment) puzzle.manager.findFragmentById(R.id.fragment_holder)).boardSize);
    }

    /** The shortest taps (tile positions) that put the 3x3 tiles in order, by breadth-first search. */
    private static LinkedList<Integer> solution(int[] tiles) {
        // The state is the tile values as a string of digits, with 0 as the gap, so it expects
        // single-digit tiles of a 3x3 board.
        StringBuilder start = new StringBuilder();
        for (int tile : tiles) start.append(tile);
        String goal = "123456780";
        Map<String, String> from = new HashMap<>();
        // Each reached state maps to the state it came from. The start maps to "", which marks
        // where the walk back ends.
        from.put(start.toString(), "");
        ArrayDeque<String> queue = new ArrayDeque<>(from.keySet());
        // The search stops as soon as the goal has been reached. It expects the goal to be
        // reachable; otherwise the queue runs dry and poll returns null.
        while (!from.containsKey(goal)) {
            String state = queue.poll();
            int gap = state.indexOf('0');
            // The candidate taps are the cells above, below, left and right of the gap, with -1
            // for a side off the row. A gap at 3 (row 1, column 0) gives 0, 6, -1 and 4, and -1 is
            // skipped below.
            for (int tap : new int[]{gap - 3, gap + 3, gap % 3 > 0 ? gap - 1 : -1, gap % 3 < 2 ? gap + 1 : -1}) {
                if (tap < 0 || tap > 8) continue;
                char[] next = state.toCharArray();
                // A tap slides the tapped tile into the gap, so the gap moves to the tapped cell.
                next[gap] = next[tap];
                next[tap] = '0';
                // putIfAbsent returns null only for a state not seen before, so each state is
                // queued once, with the predecessor from its first, shortest path.
                if (from.putIfAbsent(new String(next), state) == null) queue.add(new String(next));
            }
        }
        LinkedList<Integer> taps = new LinkedList<>();
        // The gap position of each state is the cell tapped to reach it. The walk goes back from
        // the goal, and addFirst puts the taps in playing order. A start equal to the goal gives
        // no taps.
        for (String state = goal; !from.get(state).isEmpty(); state = from.get(state)) taps.addFirst(state.indexOf('0'));
        return taps;
    }
}
