/*
 * Shows the end-of-game screen and settles the player's account for the round. A game opens it
 * through open, which passes the win flag and the mode name as extras. On first creation it
 * charges the gem cost of playing, counts the play locally, works out the reward from cached
 * values and the mode, shows it and credits it on the server. Each server reply overwrites the
 * cached reward and gem totals. While the screen is visible, a repeating timer calls the network
 * error dialog, and a banner ad loads when the device is online.
 */
package innovation.backspace.funbucks.games;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.games.color.MainGameActivity;
import innovation.backspace.funbucks.services.MyReceiver;
import innovation.backspace.funbucks.services.NetworkMonitor;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.util.Helper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameOverActivity extends AppCompatActivity {

    /** The mode of a game started from Home with a "game_level" extra; EASY without one. */
    public static MainGameActivity.GameMode modeOf(Intent intent) {
        String level = intent.getStringExtra(constants.GAME_LEVEL);
        return constants.GAME_LEVEL_HARD.equals(level) ? MainGameActivity.GameMode.HARD
                : constants.GAME_LEVEL_MEDIUM.equals(level) ? MainGameActivity.GameMode.MEDIUM : MainGameActivity.GameMode.EASY;
    }

    /** Ends a game, once: opens this screen with its result and mode and closes the game. */
    public static void open(Activity game, boolean won, MainGameActivity.GameMode mode) {
        if (game.isFinishing()) return;
        Intent intent = new Intent(game, GameOverActivity.class);
        // onCreate reads back these two keys, and valueOf there needs the exact enum name written
        // here.
        intent.putExtra("hasWon", won);
        intent.putExtra("gameMode", mode.name());
        game.startActivity(intent);
        game.finish();
    }

    public TextView gameOverText, pointsBox, highScoreText;
    public int level, points, best;

    public boolean hasWon;

    public MainGameActivity.GameMode mode;
    /**
     * The amount shown on screen and credited as reward for this round, set in onCreate.
     */
    public int totalRewardsToRewarded;
    public SharedPreferences sharedPreferences;
    public BroadcastReceiver receiver = null;
    public AdView adView;
    public boolean shown = false;
    private Timer timer;

    // isGem selects gems or rewards, isAdd selects adding or subtracting
    private void addOrSubGemReward(boolean isGem, boolean isAdd, int amount) {
        // A new Retrofit service is built for each call, and the new totals come from the server
        // reply, not from local arithmetic.
        ApiService client = RestClient.getApiClient(this).create(ApiService.class);

        Call<AccountResponse> call;

        // The two flags pick one of four endpoints; for example, isGem false with isAdd true sends
        // addReward(amount).
        if (isGem && isAdd) {
            call = client.addGem(amount);
        } else if (isGem) {
            call = client.subGem(amount);
        } else if (isAdd) {
            call = client.addReward(amount);
        } else {
            call = client.subReward(amount);
        }

        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse account = response.body();
                    try {
                        PreferenceManger preferenceManger = new PreferenceManger(GameOverActivity.this);
                        // An empty body makes this throw, so it lands in the catch and shows the
                        // same failure toast as an HTTP error.
                        Objects.requireNonNull(account);
                        // After every successful change, both cached totals are overwritten with
                        // the server's values.
                        preferenceManger.setReward(account.getReward());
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
                // A network failure only shows a toast: the change is not retried and the cache
                // keeps its old totals.
                Toast.makeText(GameOverActivity.this, "Account update Unsuccessful", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void broadcastIntent() {
        // onCreate and the onResume after it both call this, so cancelling first keeps only one
        // timer alive.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // Runs at once and then every 10000 ms on the timer's own thread, so the dialog call is
        // posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    NetworkMonitor.showNetworkErrorDialog(GameOverActivity.this);
                });
            }
        }, 0, 10000);
    }

    private void showInterstitialAds() {
        // The interstitial screen starts only when Helper reports working internet; offline, the
        // menu button just closes this screen.
        if (Helper.isInternetWorking(this)) {
            startActivity(new Intent(this, InterstitialAds.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so the only way to leave the screen is the menu button.
        Toast.makeText(this, "Please tap Button on the page", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over_all);
        // setStatusBarColor exists from Lollipop on; API 23 and up use the theme-aware getColor
        // overload, and older devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

        receiver = new MyReceiver();
        broadcastIntent();
        // The gem charge, the play count and the reward credit run only when savedInstanceState is
        // null, so a recreated screen, for example after rotation, does not repeat them.
        PreferenceManger manager = new PreferenceManger(getApplicationContext());
        // Playing a game costs gems
        if (savedInstanceState == null) addOrSubGemReward(true, false, manager.getGemToPlayGame());

        sharedPreferences = this.getSharedPreferences(this.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        setAd();

        gameOverText = findViewById(R.id.game_over);
        TextView levelIndicator = findViewById(R.id.level_indicator);
        pointsBox = findViewById(R.id.points_box);
        TextView bestText = findViewById(R.id.best_label);
        TextView rewardEarned = findViewById(R.id.reward_earned);
        highScoreText = findViewById(R.id.highscore_txt);
        Button mainMenu = findViewById(R.id.back);
        // In dark mode the button text turns white and its background drawable is tinted with the
        // accent colour.
        if (LoginActivity.isDarkModeOn(this)) {
            mainMenu.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable wrappedDrawable = DrawableCompat.wrap(mainMenu.getBackground());
            DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.colorAccent));
        }
        mainMenu.setOnClickListener(view -> {

            showInterstitialAds();
            finish();
        });

        Typeface fontTypeFace = ResourcesCompat.getFont(this, R.font.avenir_black);
        Typeface fontTypefaceLight = ResourcesCompat.getFont(this, R.font.avenir_book);
        gameOverText.setTypeface(fontTypeFace);
        levelIndicator.setTypeface(fontTypefaceLight);
        pointsBox.setTypeface(fontTypeFace);
        rewardEarned.setTypeface(fontTypeFace);
        bestText.setTypeface(fontTypefaceLight);
        mainMenu.setTypeface(fontTypefaceLight);
        highScoreText.setTypeface(fontTypeFace);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // TIMESPLAYED counts first creations of this screen, starting from 0 when absent; apply
        // writes it asynchronously.
        if (savedInstanceState == null) editor.putInt("TIMESPLAYED", sharedPreferences.getInt("TIMESPLAYED", 0) + 1);
        editor.apply();

        // Needs the extras that open sets: without extras bd is null and this fails, and a
        // gameMode that is not a GameMode name makes valueOf throw.
        Bundle bd = getIntent().getExtras();
        hasWon = bd.getBoolean("hasWon");

        String gameMode = bd.getString("gameMode");
        mode = MainGameActivity.GameMode.valueOf(gameMode);


        if (hasWon) {
            // A win takes the cached game point value and a loss takes getGEMFromGameLoss; either
            // amount is later sent as a reward addition.
            totalRewardsToRewarded = new PreferenceManger(this).getGamePoint();
        } else {
            totalRewardsToRewarded = new PreferenceManger(this).getGEMFromGameLoss();
        }

        // Winning on medium or hard adds one to a positive reward
        if (hasWon && mode == MainGameActivity.GameMode.MEDIUM) {
            // For example, a game point of 5 on HARD gives 6, a value of 0 stays 0, and EASY adds
            // nothing.
            totalRewardsToRewarded += (totalRewardsToRewarded > 0) ? 1 : 0;
        } else if (hasWon && mode == MainGameActivity.GameMode.HARD) {
            totalRewardsToRewarded += (totalRewardsToRewarded > 0) ? 1 : 0;
        }

        pointsBox.setText(hasWon ? "You Win" : "You Loose");
        levelIndicator.setText("Game Mode: " + mode);
        // Zero-padded to three digits, so 6 shows as 006; values above 999 show in full.
        rewardEarned.setText(String.format("%03d", totalRewardsToRewarded));

        // The credit is sent after the display is set, so the screen shows the computed amount
        // whether or not the server call succeeds.
        if (savedInstanceState == null) addOrSubGemReward(false, true, totalRewardsToRewarded);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed, paused and resumed in step with the activity; the null checks
        // cover a layout without the view.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The network check timer stops while the screen is hidden, and onResume recreates it.
        if (timer != null) timer.cancel();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        broadcastIntent();
    }

    public void setAd() {
        adView = findViewById(R.id.adView);
        // Offline, no ad request is made and MobileAds is not initialised here.
        if (Helper.isInternetWorking(GameOverActivity.this)) {
            // The device named in the test_id string is registered as a test device before
            // MobileAds is initialised and the banner loads.
            String testDeviceId = getResources().getString(R.string.test_id);
            List<String> testDeviceIds = Collections.singletonList(testDeviceId);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            adView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, getString(R.string.app_id));
            adView.setBackgroundColor(Color.TRANSPARENT);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
