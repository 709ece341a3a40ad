package innovation.backspace.funbucks.games.puzzle;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import innovation.backspace.funbucks.R;

/**
 * Hosts the puzzle screens in R.id.fragment_holder and keeps the chosen board size for the game
 * fragment to read back.
 */
public class PuzzleActivity extends AppCompatActivity {
    public Number boardSize = 3;
    public String gameLevel;
    public String logTag = "PuzzleActivity";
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

    public void startGame(Number boardSize) {
        // Set before the transaction because PuzzleGameFragment reads boardSize from this activity
        // when it builds its board.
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
        // setStatusBarColor exists from Lollipop on; older devices keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // default to easy on the case if intent extra failed
        gameLevel = getIntent().getStringExtra("game_level");
        if (gameLevel == null) gameLevel = "game_level_easy";

        // Any level other than easy or medium, including an unknown string, gives the 5x5 board
        // and is stored as "game_level_hard".
        if (gameLevel.equals("game_level_easy")) {
            gameLevel = "game_level_easy";
            startGame(3);
        } else if (gameLevel.equals("game_level_medium")) {
            startGame(4);
            gameLevel = "game_level_medium";
        } else {
            startGame(5);
            gameLevel = "game_level_hard";
        }

    }
}
