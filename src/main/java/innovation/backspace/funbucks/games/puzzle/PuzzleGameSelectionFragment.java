/*
 * Shows three buttons that pick the board width and hand it to PuzzleActivity.startGame.
 * onCreateView finds the buttons, and onActivityCreated, which runs after it, attaches the
 * listeners.
 */
package innovation.backspace.funbucks.games.puzzle;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import innovation.backspace.funbucks.R;

public class PuzzleGameSelectionFragment extends Fragment {

    public String logTag = "PuzzleGameSelectionFragment";
    public Button buttonThree, buttonFour, buttonFive;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be PuzzleActivity; any other host throws
        // ClassCastException here.
        PuzzleActivity activity = (PuzzleActivity) getActivity();
        // Each tap replaces this fragment with a game fragment, for example 4 for the middle
        // button.
        buttonThree.setOnClickListener(v -> activity.startGame(3));
        buttonFour.setOnClickListener(v -> activity.startGame(4));
        buttonFive.setOnClickListener(v -> activity.startGame(5));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_puzzle, container, false);
        buttonThree = rootView.findViewById(R.id.button_three_x_three);
        buttonFour = rootView.findViewById(R.id.button_four_x_four);
        buttonFive = rootView.findViewById(R.id.button_five_x_five);
        return rootView;
    }

}
