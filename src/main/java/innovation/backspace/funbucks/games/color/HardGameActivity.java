/*
 * Runs the eight-button hard round. Every button shows the same BetterColor color at a different
 * alpha taken from a fixed set of eight, shuffled each round, and only the most faded button
 * scores. onCreate wires all eight buttons to this activity and collects them in buttonList, whose
 * order must match buttonColors index for index. refreshColors fills both in the same loop, and
 * onClick looks up the tapped button's color through that shared index.
 */
package innovation.backspace.funbucks.games.color;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.color.util.BetterColor;

import java.util.ArrayList;
import java.util.Random;

public class HardGameActivity extends MainGameActivity {

    public ArrayList<Button> buttonList;

    public int[] buttonColors = new int[8];

    @Override
    public void onClick(View view) {
        if (!isPlaying) {
            return;
        }
        // The first loop finds the tapped button's index and reads its stored color. The second
        // loop rejects the tap if any button has a smaller alpha; the tapped button itself never
        // does, since equal is not greater. Because the eight alphas are distinct, only the button
        // holding 95 passes.
        int selector = 1024;
        for (int i = 0; i < buttonList.size(); ++i) {
            if (view == buttonList.get(i)) {
                selector = buttonColors[i];
                break;
            }
        }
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
        refreshColors();
    }

    private int[] shuffledAlphas() {
        Random random = new Random();
        // Eight distinct alphas, one per button; the array is built fresh on every call, so each
        // shuffle starts from the same set.
        int[] alphaValues = {125, 255, 190, 150, 205, 95, 240, 170};

        // Shuffling the array
        for (int i = alphaValues.length - 1; i >= 1; i--) {
            //generates the random index
            int index = random.nextInt(i + 1);

            //swapping the elements
            int temp = alphaValues[i];
            alphaValues[i] = alphaValues[index];
            alphaValues[index] = temp;
        }
        return alphaValues;
    }

    @Override
    public void refreshColors() {
        int betterColor = Color.parseColor(BetterColor.getColor());
        int red = Color.red(betterColor);
        int green = Color.green(betterColor);
        int blue = Color.blue(betterColor);

        int[] alphaValues = shuffledAlphas();

        // Runs once per alpha, so buttonList must already hold at least eight buttons before the
        // first refresh.
        for (int i = 0; i < alphaValues.length; ++i) {
            Button btn = buttonList.get(i);
            int newColor = Color.argb(alphaValues[i], red, green, blue);
            buttonColors[i] = newColor;
            btn.setBackgroundColor(newColor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_game);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setupGame();

        buttonCount = 8;
        rowCount = 2;
        gameMode = GameMode.HARD;

        Button btn1 = findViewById(R.id.button_1);
        Button btn2 = findViewById(R.id.button_2);
        Button btn3 = findViewById(R.id.button_3);
        Button btn4 = findViewById(R.id.button_4);
        Button btn5 = findViewById(R.id.button_5);
        Button btn6 = findViewById(R.id.button_6);
        Button btn7 = findViewById(R.id.button_7);
        Button btn8 = findViewById(R.id.button_8);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);

        // The order of insertion fixes the index that links each button to its entry in
        // buttonColors.
        buttonList = new ArrayList<>();
        buttonList.add(btn1);
        buttonList.add(btn2);
        buttonList.add(btn3);
        buttonList.add(btn4);
        buttonList.add(btn5);
        buttonList.add(btn6);
        buttonList.add(btn7);
        buttonList.add(btn8);

        initViews();
        startRound();
        startTimer();
    }
}
