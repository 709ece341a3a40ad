/*
 * Runs the sliding-number puzzle by swapping fragments in one holder view. On creation it colours
 * the status bar, reads the level from the launching intent and, through startGame, shows a game
 * fragment with a 3, 4 or 5 tile wide board. startGame stores the size on the activity before the
 * new fragment is attached, and PuzzleGameFragment reads it back from there when it builds the
 * board.
 */
package innovation.backspace.funbucks.games.puzzle;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;

public class PuzzleActivity extends AppCompatActivity {
    /**
     * Starts at 3 and is overwritten by every startGame call; PuzzleGameFragment builds its board
     * from this value, not from its own field.
     */
    public Number boardSize = 3;
    public String gameLevel;
    public String logTag = "PuzzleActivity";
    /**
     * Shared by both transaction methods, so every fragment swap targets this activity's
     * fragment_holder.
     */
    public FragmentManager manager = getSupportFragmentManager();

    @Override
    public void onBackPressed() {
        // do not allow back button
    }

    private void showMainFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        PuzzleGameSelectionFragment fragment = new PuzzleGameSelectionFragment();
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();
    }

    /**
     * Also called from the selection fragment's buttons; replace removes whatever fragment is
     * already in the holder, so only one screen is shown at a time.
     */
    public void startGame(Number boardSize) {
        this.boardSize = boardSize;
        FragmentTransaction transaction = manager.beginTransaction();
        PuzzleGameFragment fragment = new PuzzleGameFragment(this.boardSize.intValue());
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_puzzle);
        super.onCreate(savedInstanceState);
        // Below Lollipop the status bar keeps its default colour; from Marshmallow the theme-aware
        // getColor overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // default to easy on the case if intent extra failed
        gameLevel = getIntent().getStringExtra(constants.GAME_LEVEL);
        if (gameLevel == null) gameLevel = constants.GAME_LEVEL_EASY;

        // Any level other than easy or medium, including an unknown string, gives the 5x5 board
        // and is stored as GAME_LEVEL_HARD.
        if (gameLevel.equals(constants.GAME_LEVEL_EASY)) {
            gameLevel = constants.GAME_LEVEL_EASY;
            startGame(3);
        } else if (gameLevel.equals(constants.GAME_LEVEL_MEDIUM)) {
            startGame(4);
            gameLevel = constants.GAME_LEVEL_MEDIUM;
        } else {
            startGame(5);
            gameLevel = constants.GAME_LEVEL_HARD;
        }

    }
}
