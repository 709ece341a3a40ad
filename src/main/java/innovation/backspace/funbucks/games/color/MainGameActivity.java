package innovation.backspace.funbucks.games.color;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MainGameActivity extends AppCompatActivity implements View.OnClickListener {
    public enum GameMode { EASY, MEDIUM, HARD }

    public boolean isPlaying;
    public int buttonCount;
    public int rowCount;
    public GameMode gameMode;

    public void setupGame() {
    }

    public void initViews() {
    }

    public void startRound() {
    }

    public void startTimer() {
    }

    public void updatePoints() {
    }

    public void onWrongAnswer() {
    }

    public abstract void refreshColors();
}
