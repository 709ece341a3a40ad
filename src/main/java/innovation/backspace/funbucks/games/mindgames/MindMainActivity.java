package innovation.backspace.funbucks.games.mindgames;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.games.color.MainGameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mind Game: sixteen face-down cards in eight pairs. Two turned cards that match stay up, two that
 * don't turn back after a moment. All pairs within the move limit win, running out of moves loses.
 */
public class MindMainActivity extends AppCompatActivity {
    public static final int MOVES = 20;
    public static final long TURN_BACK = 800;
    public int[] cards = new int[16];
    public Button[] buttons = new Button[16];
    public int first = -1, moves, pairs;
    public boolean waiting;
    public TextView movesText;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mind_game);
        movesText = findViewById(R.id.moves_text);
        movesText.setText("Moves left: " + MOVES);
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < cards.length; i++) values.add(i / 2 + 1);
        Collections.shuffle(values);
        GridLayout grid = findViewById(R.id.mind_cards);
        for (int i = 0; i < cards.length; i++) {
            cards[i] = values.get(i);
            buttons[i] = new Button(this);
            buttons[i].setText("?");
            int card = i;
            buttons[i].setOnClickListener(v -> turn(card));
            // four equal columns across the screen's width, whatever a button's own minimum width
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(buttons[i], params);
        }
    }

    private void turn(int card) {
        if (waiting || !"?".contentEquals(buttons[card].getText())) return;
        buttons[card].setText(String.valueOf(cards[card]));
        if (first < 0) {
            first = card;
            return;
        }
        int other = first;
        first = -1;
        moves++;
        movesText.setText("Moves left: " + (MOVES - moves));
        if (cards[other] == cards[card]) {
            if (++pairs == cards.length / 2) gameOver(true);
        } else {
            waiting = true;
            handler.postDelayed(() -> {
                buttons[other].setText("?");
                buttons[card].setText("?");
                waiting = false;
            }, TURN_BACK);
        }
        if (moves == MOVES) gameOver(false);
    }

    private void gameOver(boolean won) {
        // Home starts this game without a level, so it is played as EASY.
        GameOverActivity.open(this, won, MainGameActivity.GameMode.EASY);
    }
}
