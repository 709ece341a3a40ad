/*
 * Subclasses drive a game in a fixed order: setupGame, then set gameMode and their buttons, then
 * initViews, startRound and startTimer. The clock runs as a Runnable reposted each second on a
 * main-thread Handler, and a wrong answer cuts it too; whichever brings secondsLeft to zero calls
 * endGame. endGame stops the clock, stores the best score per mode in SharedPreferences and hands
 * the result to GameOverActivity.
 */
package innovation.backspace.funbucks.games.color;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import innovation.backspace.funbucks.R;

/**
 * Base of the colour game levels: the score, the level and the game clock. A game lasts
 * GAME_SECONDS, a wrong tap costs PENALTY_SECONDS of it, and every POINTS_PER_LEVEL points
 * raise the level. When the clock ends, GameOverActivity shows the result.
 */
public abstract class MainGameActivity extends AppCompatActivity implements View.OnClickListener {
    public enum GameMode { EASY, MEDIUM, HARD }

    /**
     * With these values a game is 30 seconds, ten wrong taps would use it all, and points 10, 20,
     * 30 raise the level to 2, 3, 4.
     */
    public static final int GAME_SECONDS = 30, PENALTY_SECONDS = 3, POINTS_PER_LEVEL = 10;

    /**
     * Cleared by endGame; the tick stops reposting itself once it is false, and subclasses ignore
     * taps while it is false.
     */
    public boolean isPlaying;
    public int buttonCount;
    public int rowCount;
    public GameMode gameMode;
    public int points, level, secondsLeft;
    public TextView pointsText, levelText, timerText;
    public SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper so the tick can update the views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick takes one second off and lets showClock decide between redrawing and
            // ending the game.
            secondsLeft--;
            showClock();
            if (isPlaying) {
                // Reposts only while playing, so after endGame no further tick is scheduled.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Must run before initViews, which shows these starting values: Points 0, Level 1, 30s.
     */
    public void setupGame() {
        points = 0;
        level = 1;
        secondsLeft = GAME_SECONDS;
        // The best score of the mode is read when the game ends: the levels set gameMode after this call.
        sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public void initViews() {
        pointsText = findViewById(R.id.points_text);
        levelText = findViewById(R.id.level_text);
        timerText = findViewById(R.id.timer_text);
        pointsText.setText("Points " + points);
        levelText.setText("Level " + level);
        timerText.setText(secondsLeft + "s");
    }

    public void startRound() {
        // Colours are set before isPlaying turns true, so no tap is scored against an empty board.
        refreshColors();
        isPlaying = true;
    }

    public void startTimer() {
        // The first tick comes one second after this call; each tick schedules the next.
        handler.postDelayed(tick, 1000);
    }

    public void updatePoints() {
        points++;
        // The level rises on every multiple of POINTS_PER_LEVEL, e.g. the tenth point takes level
        // 1 to 2.
        if (points % POINTS_PER_LEVEL == 0) {
            level++;
            levelText.setText("Level " + level);
        }
        pointsText.setText("Points " + points);
    }

    public void onWrongAnswer() {
        // The penalty can end the game at once: with 2 seconds left a wrong tap makes it -1 and
        // showClock calls endGame.
        secondsLeft -= PENALTY_SECONDS;
        showClock();
    }

    private void showClock() {
        // Zero or below ends the game, so the timer never shows 0s or a negative value.
        if (secondsLeft <= 0) {
            endGame();
        } else {
            timerText.setText(secondsLeft + "s");
        }
    }

    private void endGame() {
        isPlaying = false;
        // Needed because endGame can also come from onWrongAnswer while a tick is still pending.
        handler.removeCallbacks(tick);
        // One best score per mode, e.g. BEST_MEDIUM; gameMode must be set by now.
        String key = "BEST_" + gameMode.name();
        int best = sharedPreferences.getInt(key, 0);
        // Only a strictly higher score replaces the best, so equalling it is not a new score.
        boolean newScore = points > best;
        if (newScore) {
            best = points;
            sharedPreferences.edit().putInt(key, best).apply();
        }
        Intent intent = new Intent(this, GameOverActivity.class);
        intent.putExtra("points", points);
        intent.putExtra("level", level);
        intent.putExtra("best", best);
        intent.putExtra("newScore", newScore);
        intent.putExtra("gameMode", gameMode.name());
        startActivity(intent);
        // Finishing means Back from the result screen does not return to the ended game.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending tick from running after the activity is gone.
        handler.removeCallbacks(tick);
    }

    /**
     * Called by startRound and by subclasses after each tap to deal new colours.
     */
    public abstract void refreshColors();
}
