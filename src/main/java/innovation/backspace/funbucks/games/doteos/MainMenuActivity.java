/*
 * A menu view shows first; Play hides it, shows the game view and deals the first round. Each
 * round draws four different counts from 1 to 9, one of which becomes the number to match, so
 * exactly one card is right. pick counts correct rounds against ROUNDS for the level and passes
 * win or loss to GameOverActivity.
 */
package innovation.backspace.funbucks.games.doteos;

import android.os.Bundle;
import android.view.View;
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
import java.util.Random;

/**
 * Correct Doteous: a menu with the title and Play, then rounds of a number and four cards of
 * different dot counts. The card with that many dots scores, any other loses; the level's number
 * of rounds wins.
 */
public class MainMenuActivity extends AppCompatActivity {
    /**
     * Rounds to win per level, indexed by GameMode ordinal: EASY 5, MEDIUM 10, HARD 15.
     */
    private static final int[] ROUNDS = {5, 10, 15};
    public MainGameActivity.GameMode gameMode;
    /**
     * round counts correct picks so far; number is the dot count the player must find.
     */
    public int round, number;
    public int[] dots = new int[4];
    public Button[] cards = new Button[4];
    public TextView roundText, numberText;
    private final Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doteos);
        gameMode = GameOverActivity.modeOf(getIntent());
        roundText = findViewById(R.id.round_text);
        numberText = findViewById(R.id.number_text);
        GridLayout grid = findViewById(R.id.dot_cards);
        for (int i = 0; i < 4; i++) {
            cards[i] = new Button(this);
            // Copied into an effectively final local so each listener keeps its own card index.
            int card = i;
            cards[i].setOnClickListener(v -> pick(card));
            grid.addView(cards[i]);
        }
        findViewById(R.id.play).setOnClickListener(v -> {
            findViewById(R.id.menu).setVisibility(View.GONE);
            findViewById(R.id.game).setVisibility(View.VISIBLE);
            nextRound();
        });
    }

    private void nextRound() {
        List<Integer> counts = new ArrayList<>();
        for (int n = 1; n <= 9; n++) counts.add(n);
        // Shuffling 1 to 9 and taking the first four gives four distinct counts.
        Collections.shuffle(counts, random);
        for (int i = 0; i < 4; i++) {
            dots[i] = counts.get(i);
            StringBuilder text = new StringBuilder();
            // Every third dot ends a line; 5 dots give "● ● ●" then "● ●", and trim drops the
            // trailing space.
            for (int d = 1; d <= dots[i]; d++) text.append(d % 3 == 0 ? "●\n" : "● ");
            cards[i].setText(text.toString().trim());
        }
        // number is always one of the four dealt counts.
        number = dots[random.nextInt(4)];
        numberText.setText(String.valueOf(number));
        // Shows the round being played, one past the correct picks so far.
        roundText.setText("Round " + (round + 1) + " / " + ROUNDS[gameMode.ordinal()]);
    }

    private void pick(int card) {
        if (dots[card] != number) {
            gameOver(false);
        } else if (++round == ROUNDS[gameMode.ordinal()]) {
            gameOver(true);
        } else {
            nextRound();
        }
    }

    private void gameOver(boolean won) {
        GameOverActivity.open(this, won, gameMode);
    }
}
