package innovation.backspace.funbucks.games.total_zero;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.games.color.MainGameActivity;

import java.util.Random;

/**
 * Make it Zero: each tap on a number button takes that number off the total. Exactly zero wins,
 * below zero loses. Higher levels start from bigger totals.
 */
public class TotalZero extends AppCompatActivity {
    // Totals of EASY, MEDIUM and HARD lie from one bound up to the next.
    private static final int[] TOTALS = {10, 30, 60, 100};
    public MainGameActivity.GameMode gameMode;
    public int total;
    public TextView totalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_zero);
        gameMode = GameOverActivity.modeOf(getIntent());
        int i = gameMode.ordinal();
        total = TOTALS[i] + new Random().nextInt(TOTALS[i + 1] - TOTALS[i]);
        totalText = findViewById(R.id.total_text);
        totalText.setText(String.valueOf(total));
        GridLayout numbers = findViewById(R.id.number_grid);
        for (int n = 1; n <= 9; n++) {
            Button button = new Button(this);
            button.setText(String.valueOf(n));
            int number = n;
            button.setOnClickListener(v -> take(number));
            numbers.addView(button);
        }
    }

    private void take(int number) {
        total -= number;
        totalText.setText(String.valueOf(total));
        if (total <= 0) gameOver(total == 0);
    }

    private void gameOver(boolean won) {
        GameOverActivity.open(this, won, gameMode);
    }
}
