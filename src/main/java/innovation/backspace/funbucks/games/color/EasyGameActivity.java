/*
 * Runs the two-button easy round of the color game on top of MainGameActivity. Both buttons get
 * the same BetterColor color, one at full alpha and one faded, and the player must tap the faded
 * one. onCreate builds the screen, hands setup to the base class, registers this activity as the
 * click listener, then starts the round and the timer. Each tap either scores or counts as a miss,
 * and then both buttons are recolored.
 */
package innovation.backspace.funbucks.games.color;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.RequiresApi;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.color.util.BetterColor;

public class EasyGameActivity extends MainGameActivity {

    public Button topBtn;
    public Button bottomBtn;
    public int topColor;
    public int bottomColor;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View view) {
        if (!isPlaying) {
            return;
        }
        // Reads the tapped button's color and the other button's. Both share RGB, and both alphas
        // (185 and 255) are at least 128, so both ints are negative and the signed comparison
        // orders them by alpha. Since 0xB9rrggbb is less than 0xFFrrggbb, the faded button is the
        // correct one.
        int selector = view == topBtn ? topColor : bottomColor;
        int other = view == topBtn ? bottomColor : topColor;
        if (selector < other) {
            updatePoints();
        } else {
            onWrongAnswer();
        }
        refreshColors();
    }

    @Override
    public void refreshColors() {
        int betterColor = Color.parseColor(BetterColor.getColor());
        int red = Color.red(betterColor);
        int green = Color.green(betterColor);
        int blue = Color.blue(betterColor);
        int topAlpha, bottomAlpha;
        double rand = Math.random();
        // A coin flip decides which button is faded, so the correct position changes from round to
        // round.
        if (rand > .5) {
            topAlpha = 255;
            bottomAlpha = 185;
        } else {
            topAlpha = 185;
            bottomAlpha = 255;
        }
        topColor = Color.argb(topAlpha, red, green, blue);
        bottomColor = Color.argb(bottomAlpha, red, green, blue);
        topBtn.setBackgroundColor(topColor);
        bottomBtn.setBackgroundColor(bottomColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_game);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setupGame();

        buttonCount = 2;
        rowCount = 2;
        gameMode = GameMode.EASY;

        topBtn = findViewById(R.id.top_button);
        bottomBtn = findViewById(R.id.bottom_button);
        topBtn.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);

        initViews();
        startRound();
        startTimer();
    }
}
