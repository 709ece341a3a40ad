/*
 * Shows the end-of-game result screen and settles the player's account with the server. onCreate
 * asks the server to take the per-game gem cost, increments a local play counter, and reads the
 * score, level, best, new-record flag and mode from the launching intent's extras. It then
 * computes a reward and asks the server to credit it; these three one-time steps run only when
 * savedInstanceState is null. When the window first gains focus, the score counts up from zero and
 * a new-record label fades in. The back button may show an interstitial before closing, and
 * playGame reopens the same mode.
 */
package innovation.backspace.funbucks.games.color;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.games.color.util.MediumGameActivity;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.util.Helper;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameOverActivity extends AppCompatActivity {

    public TextView highScoreText;
    public TextView gameOverText;
    public TextView pointsBox;
    public int points;
    public int best;
    public int level;
    public boolean newScore;
    public MainGameActivity.GameMode mode;
    public SharedPreferences sharedPreferences;

    /**
     * Reward credited when the screen is created; it stays 0 unless more than 20 points were
     * scored.
     */
    public int totalRewardsToRewarded = 0;

    /**
     * Makes onWindowFocusChanged run its animations only on the first focus gain, not each time
     * the window regains focus.
     */
    public boolean shown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !shown) {
            shown = true;
            final TextView pointsBoxLocal = pointsBox;
            final int pointsHere = points;
            // Animates a 0-to-1 fraction over 1200 ms with deceleration and shows points times
            // that fraction, truncated and zero-padded: with 45 points at fraction 0.5 the box
            // reads 022.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pointsBoxLocal.setText(String.format("%03d", (int) (pointsHere * animation.getAnimatedFraction())));
                }
            });
            valueAnimator.setDuration(1200);
            if (newScore) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(highScoreText, "alpha", 0f, 1f);
                anim.setDuration(600);
                anim.start();
            }
            valueAnimator.start();
        }
    }

    /**
     * Picks one of four account calls from the two flags (gem or reward, add or subtract) and
     * enqueues it asynchronously. On a successful response, the returned reward and gem totals
     * overwrite the values cached in PreferenceManger. An empty body makes requireNonNull throw,
     * and the catch turns that into the same toast shown for an HTTP error or a network failure.
     */
    private void addOrSubGemReward(final boolean isGem, boolean isAdd, final int value) {
        ApiService apiService = RestClient.getApiClient(this).create(ApiService.class);

        Call<AccountResponse> call = null;
        if (isGem && isAdd) {
            call = apiService.addGem(value);
        } else if (isGem) {
            call = apiService.subGem(value);
        } else if (isAdd) {
            call = apiService.addReward(value);
        } else {
            call = apiService.subReward(value);
        }

        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse account = response.body();
                    try {
                        PreferenceManger preferenceManger = new PreferenceManger(GameOverActivity.this);
                        preferenceManger.setReward(Objects.requireNonNull(account).getReward());
                        preferenceManger.setGem(account.getGem());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(GameOverActivity.this, "Account update Unsuccessful", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GameOverActivity.this, "Account update Unsuccessful", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<AccountResponse> call, @NotNull Throwable t) {
                Toast.makeText(GameOverActivity.this, "Account update Unsuccessful", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showInterstitialAds() {
        if(Helper.isInternetWorking(this)){
            Intent intent= new Intent(this, InterstitialAds.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Please tap Button on the page", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        PreferenceManger p = new PreferenceManger(getApplicationContext());
        int gemToPlay = p.getGemToPlayGame();
        // Requests subtraction of the configured gem cost; the null check skips this on
        // recreation, such as after rotation, so it is sent once per game-over screen.
        if (savedInstanceState == null) addOrSubGemReward(true, false, gemToPlay);
        sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        gameOverText = findViewById(R.id.game_over);
        TextView levelIndicator = findViewById(R.id.level_indicator);
        pointsBox = findViewById(R.id.points_box);
        TextView bestPanel = findViewById(R.id.best_label);
        TextView bestBox = findViewById(R.id.best_box);
        highScoreText = findViewById(R.id.highscore_txt);
        Button backBtn = findViewById(R.id.back);

        if (LoginActivity.isDarkModeOn(this)) {
            backBtn.setTextColor(getResources().getColor(R.color.colorWhite));
            DrawableCompat.setTint(DrawableCompat.wrap(backBtn.getBackground()),
                    getResources().getColor(R.color.colorAccent));
        }

        // Shows an interstitial only when Helper reports a working connection, then closes this
        // screen either way.
        backBtn.setOnClickListener(view -> {
            showInterstitialAds();
            finish();
        });

        Typeface boldTypeFace = ResourcesCompat.getFont(this, R.font.avenir_black);
        Typeface bookTypeFace = ResourcesCompat.getFont(this, R.font.avenir_book);

        gameOverText.setTypeface(boldTypeFace);
        levelIndicator.setTypeface(bookTypeFace);
        pointsBox.setTypeface(boldTypeFace);
        bestBox.setTypeface(boldTypeFace);
        bestPanel.setTypeface(bookTypeFace);
        backBtn.setTypeface(bookTypeFace);
        highScoreText.setTypeface(boldTypeFace);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        int timesPlayed = sharedPreferences.getInt("TIMESPLAYED", 0);
        // Counts this game in the local TIMESPLAYED counter, again only on first creation.
        if (savedInstanceState == null) editor.putInt("TIMESPLAYED", ++timesPlayed);
        editor.apply();

        // The launching intent must carry these extras: a missing bundle throws, and gameMode must
        // be the name of a GameMode constant or valueOf throws.
        Bundle b = getIntent().getExtras();
        points = b.getInt("points");
        if (points > 20) {
            totalRewardsToRewarded = new PreferenceManger(this).getGamePoint();
        }
        level = b.getInt("level");
        best = b.getInt("best");
        newScore = b.getBoolean("newScore");
        mode = MainGameActivity.GameMode.valueOf(b.getString("gameMode"));
        if (mode == MainGameActivity.GameMode.MEDIUM) {
            // Medium and hard each add one only when a base reward exists, and a new record adds
            // one more. So 30 points with a game point value of 5, in hard mode with a new record,
            // earns 5 + 1 + 1 = 7, while 20 points or fewer earns 0 in any mode.
            totalRewardsToRewarded += (totalRewardsToRewarded <= 0 ? 0 : 1);
        } else if (mode == MainGameActivity.GameMode.HARD) {
            totalRewardsToRewarded += (totalRewardsToRewarded <= 0 ? 0 : 1);
        }
        // Final values are set here; the focus animation later recounts the points box from zero.
        pointsBox.setText(String.format("%03d", points));
        bestBox.setText(String.format("%03d", best));
        levelIndicator.setText("Level " + Integer.toString(level));
        if (newScore) {
            highScoreText.setVisibility(View.VISIBLE);
            totalRewardsToRewarded += (totalRewardsToRewarded > 0 ? 1 : 0);
        } else {
            highScoreText.setVisibility(View.INVISIBLE);
        }
        // Requests the reward credit once per creation, even when the amount is zero.
        if (savedInstanceState == null) addOrSubGemReward(false, true, totalRewardsToRewarded);

    }

    public void playGame(View view) {
        Intent intent;
        // Restarts the mode just played, with any mode other than easy or medium going to hard,
        // and finishes so this screen is not left beneath the new game.
        if (mode == MainGameActivity.GameMode.EASY) {
            intent = new Intent(this, EasyGameActivity.class);
        } else if (mode == MainGameActivity.GameMode.MEDIUM) {
            intent = new Intent(this, MediumGameActivity.class);
        } else {
            intent = new Intent(this, HardGameActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
