/*
 * Four buttons show one random colour at four different alphas, reshuffled after every tap.
 * onClick scores the tap through MainGameActivity: the most opaque button earns a point, any other
 * costs time. onCreate must fill buttonList and set buttonCount before startRound, since
 * refreshColors reads both.
 */
package innovation.backspace.funbucks.games.color.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.color.MainGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The medium level of the colour game: four buttons, scored like the hard level. */
public class MediumGameActivity extends MainGameActivity {

    public ArrayList<Button> buttonList = new ArrayList<>();

    /**
     * Parallel to buttonList: entry i is the colour button i shows.
     */
    public int[] buttonColors = new int[4];

    @Override
    public void onClick(View view) {
        if (!isPlaying) {
            return;
        }
        // The tap is right only if no button is more opaque than the tapped one; as the four
        // alphas differ, just the 255 button passes.
        int selector = buttonColors[buttonList.indexOf(view)];
        boolean savePoints = true;
        for (int buttonColor : buttonColors) {
            if (Color.alpha(selector) > Color.alpha(buttonColor)) {
                savePoints = false;
                break;
            }
        }

        if (savePoints) {
            updatePoints();
        } else {
            onWrongAnswer();
        }
        // New colours come after every tap, right or wrong.
        refreshColors();
    }

    @Override
    public void refreshColors() {
        int betterColor = Color.parseColor(BetterColor.getColor());
        // buttonCount may not exceed these four values or the four slots of buttonColors.
        List<Integer> alphaValues = Arrays.asList(125, 255, 160, 205);
        Collections.shuffle(alphaValues);

        for (int i = 0; i < buttonCount; ++i) {
            // Same red, green and blue on every button; only the alpha differs.
            buttonColors[i] = Color.argb(alphaValues.get(i), Color.red(betterColor), Color.green(betterColor), Color.blue(betterColor));
            buttonList.get(i).setBackgroundColor(buttonColors[i]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medium_game);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        // Runs before gameMode is set; the mode is read only when the game ends.
        setupGame();

        buttonCount = 4;
        rowCount = 2;
        gameMode = GameMode.MEDIUM;

        for (int id : new int[]{R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4}) {
            Button btn = findViewById(id);
            btn.setOnClickListener(this);
            buttonList.add(btn);
        }

        initViews();
        startRound();
        startTimer();
    }
}
