/*
 * Hosts one puzzle round inside PuzzleActivity. onCreateView inflates the layout, keeps the
 * container and give up button, themes the button in dark mode and shows the hint toast.
 * onActivityCreated, which runs after the view exists, adds a PuzzleBoardView to that container
 * and wires the button to a confirmation dialog. Confirming calls launchGameOver, which maps the
 * board size to a game mode, opens GameOverActivity with the result and finishes the host
 * activity.
 */
package innovation.backspace.funbucks.games.puzzle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.games.color.MainGameActivity;
import innovation.backspace.funbucks.ui.login.LoginActivity;

import java.util.Objects;

/**
 * Shows a boardSize-by-boardSize board. The game ends through launchGameOver, which opens the game over
 * screen and closes this activity.
 */
public class PuzzleGameFragment extends Fragment {
    /**
     * Once set, later launchGameOver calls return at once, so the game over screen is opened at
     * most once per fragment instance.
     */
    public boolean gameOverShown = false;
    public int boardSize;
    public RelativeLayout puzzleContainer;
    public Button giveUp;

    /** For the system to recreate the fragment; PuzzleActivity then starts its game anew. */
    public PuzzleGameFragment() {
        super();
    }

    public PuzzleGameFragment(int boardSize) {
        super();
        this.boardSize = boardSize;
    }

    /**
     * Only the body text is displayed, as a long toast, each time it is called.
     */
    private void showFirstTimeOption(View view, String id, String title, String body) {
        Toast.makeText(requireActivity(), body, Toast.LENGTH_LONG).show();
    }

    private void showGiveUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.give_up_title));
        builder.setMessage(getString(R.string.give_up_body));
        // Cancelable, so back or an outside tap dismisses the dialog and the game goes on.
        builder.setCancelable(true);

        // Giving up counts as a loss.
        builder.setPositiveButton(R.string.give_up, (dialog, id) -> launchGameOver(false));

        builder.setNegativeButton(R.string.title_cancel, (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    void launchGameOver(boolean won) {
        if (gameOverShown) return;
        gameOverShown = true;
        // Sizes other than 3, 4 or 5, such as 0 from the no-argument constructor, keep this EASY
        // default. For example, boardSize 4 selects MEDIUM and the extra "gameMode" carries the
        // string "MEDIUM".
        MainGameActivity.GameMode gameLevel = MainGameActivity.GameMode.EASY;
        switch (boardSize) {
            case 3:
                gameLevel = MainGameActivity.GameMode.EASY;
                break;
            case 4:
                gameLevel = MainGameActivity.GameMode.MEDIUM;
                break;
            case 5:
                gameLevel = MainGameActivity.GameMode.HARD;
                break;
        }

        Intent intent = new Intent(getActivity(), GameOverActivity.class);
        intent.putExtra("hasWon", won);
        intent.putExtra("gameMode", gameLevel.name());
        startActivity(intent);
        // Closing PuzzleActivity here means back from the game over screen does not return to the
        // finished board.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PuzzleActivity activity = (PuzzleActivity) getActivity();

        // The size comes from the activity's boardSize, not this fragment's. startGame sets both to
        // the same value.
        View puzzleBoard = new PuzzleBoardView(requireActivity(), Objects.requireNonNull(activity).boardSize.intValue());
        if (puzzleBoard.getParent() != null) {
            ((ViewGroup) puzzleBoard.getParent()).removeView(puzzleBoard);
        }
        // puzzleContainer was set in onCreateView, which runs before onActivityCreated, so it
        // refers to the inflated layout here.
        puzzleContainer.addView(puzzleBoard);
        giveUp.setOnClickListener(v -> showGiveUpDialog());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("PuzzleGameFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_puzzle, container, false);
        puzzleContainer = rootView.findViewById(R.id.puzzle_container);
        giveUp = rootView.findViewById(R.id.button_give_up);

        // Theme the give up button colors
        if (LoginActivity.isDarkModeOn(Objects.requireNonNull(getActivity()))) {
            giveUp.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable wrapDrawableButton;
            wrapDrawableButton = DrawableCompat.wrap(giveUp.getBackground());
            DrawableCompat.setTint(wrapDrawableButton, getResources().getColor(R.color.colorAccent));
        }

        // Runs on every view creation, so the hint appears each time a board screen is built.
        showFirstTimeOption(puzzleContainer, constants.PUZZLE_GAME_HINT, "Game Hint", "Make Numbers in Order. Touch the block you want to move. Good Luck :)");
        return rootView;
    }
}
