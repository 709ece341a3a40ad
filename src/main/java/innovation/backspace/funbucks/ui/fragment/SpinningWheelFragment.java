/*
 * Lets the user spend GEM to spin a prize wheel and earn GEM by watching rewarded video ads. It
 * keeps the GEM and reward balances cached in preferences in step with the server account.
 * onViewCreated wires the views, wheel listener, ad listener and countdown. onResume fetches the
 * account, which caches the balances and animates the counters. When a spin stops, the prize is
 * credited and the spin cost debited as separate async calls, each rewriting the cache and
 * refreshing the screen on success; a rewarded ad stamps the watch time, credits GEM and starts a
 * cooldown.
 */
package innovation.backspace.funbucks.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.util.Helper;
import innovation.backspace.funbucks.util.bubbleShowCase.BubbleShowCaseBuilder;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpinningWheelFragment extends Fragment implements RewardedVideoAdListener {

  /**
   * Shared instance handed out by getInstance; created lazily and never cleared here, so every
   * caller gets the same fragment object.
   */
  public static SpinningWheelFragment spinningWheelFragment;
  public SpinningWheelView wheelView;
  public Button rotate;
  public RewardedVideoAd mRewardedVideoAd;
  /**
   * Runs while the video-ad cooldown is active; any remaining time above zero makes the
   * watch-video button refuse to load an ad.
   */
  public CountdownView intervalTimerGEMVideo;
  public RelativeLayout watch_video;
  public PreferenceManger preferenceManger;
  public String TAG = "Spinning";

  /**
   * Starts the interstitial ad activity only when a context is still attached and the internet
   * check passes; called from a background thread one second after each spin ends.
   */
  private void showInterstitialAds() {
    Context context = getContext();
    if (context != null && Helper.isInternetWorking(context)) {
      Intent intent = new Intent(context, InterstitialAds.class);
      context.startActivity(intent);
    }
  }

  // isGem picks GEM or reward points, isAdd picks adding or subtracting
  private void addOrSubGemReward(boolean isGem, boolean isAdd, int amount,
                                 boolean doImmediateRefresh) {
    // Chooses one of four account calls from the two flags; for example, isGem=true, isAdd=false
    // and amount 10 sends subGem(10). A successful response replaces both cached balances with the
    // server's values, and doImmediateRefresh redraws the counters and the video button. A
    // non-successful HTTP response is dropped without any message; only a network failure shows a
    // toast.
    ApiService apiService =
            RestClient.getApiClient(getActivity()).create(ApiService.class);
    Call<AccountResponse> call;
    if (isGem && isAdd) {
      call = apiService.addGem(amount);
    } else if (isGem) {
      call = apiService.subGem(amount);
    } else if (isAdd) {
      call = apiService.addReward(amount);
    } else {
      call = apiService.subReward(amount);
    }
    call.enqueue(new Callback<AccountResponse>() {
      @Override
      public void onResponse(@NotNull Call<AccountResponse> call,
                             @NotNull Response<AccountResponse> response) {
        if (response.isSuccessful()) {
          AccountResponse accountResponse =
                  response.body();
          // requireContext throws if the fragment has detached before the response arrives, and a
          // null body makes requireNonNull throw; both are caught and only printed, leaving the
          // cache unchanged.
          try {
            PreferenceManger preferenceManger =
                    new PreferenceManger(requireContext());
            preferenceManger.setReward(
                    Objects.requireNonNull(accountResponse).getReward());
            preferenceManger.setGem(accountResponse.getGem());

            if (doImmediateRefresh) {
              setAccount();
              setUpEarnGem();
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(@NotNull Call<AccountResponse> call,
                            @NotNull Throwable t) {
        // The toast appears only while the fragment is visible, so a late failure after leaving
        // the screen stays silent.
        if (SpinningWheelFragment.this.isVisible()) {
          Toast toast = Toast.makeText(getContext(), "Account update Unsuccessful", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      }
    });

  }

  /**
   * Reads the whole account from the server, stores reward and GEM in preferences, then animates
   * the counters. An exception while saving, a non-successful response and a network failure all
   * show the same retry toast.
   */
  private void fetchAndSaveAccount() {
    ApiService apiService =
            RestClient.getApiClient(getActivity()).create(ApiService.class);
    Call<AccountResponse> call;
    call = apiService.fetchAccount();
    call.enqueue(new Callback<AccountResponse>() {
      @Override
      public void onResponse(@NotNull Call<AccountResponse> call,
                             @NotNull Response<AccountResponse> response) {
        if (response.isSuccessful()) {
          AccountResponse accountResponse =
                  response.body();
          try {
            PreferenceManger preferenceManger =
                    new PreferenceManger(requireContext());
            preferenceManger.setReward(
                    Objects.requireNonNull(accountResponse).getReward());
            preferenceManger.setGem(accountResponse.getGem());
            setAccount();
          } catch (Exception e) {
            e.printStackTrace();
            if (SpinningWheelFragment.this.isVisible()) {
              Toast toast = Toast.makeText(getContext(), "Cannot fetch your account right now. Please try " +
                      "again.", Toast.LENGTH_LONG);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            }
          }
        } else {
          if (SpinningWheelFragment.this.isVisible()) {
            Toast toast =
                    Toast.makeText(getContext(), "Cannot fetch your account right now. Please try " +
                            "again.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          }
        }
      }

      @Override
      public void onFailure(@NotNull Call<AccountResponse> call,
                            @NotNull Throwable t) {
        if (SpinningWheelFragment.this.isVisible()) {
          Toast toast =
                  Toast.makeText(getContext(), "Cannot fetch your account right now. Please try " +
                          "again.", Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
        Log.d(TAG, "onFailure: Error " + t.getMessage());
      }
    });

  }

  /**
   * Fragments need a public no-argument constructor so the system can recreate them.
   */
  public SpinningWheelFragment() {
  }

  public static Fragment getInstance() {
    if (spinningWheelFragment == null) {
      spinningWheelFragment = new SpinningWheelFragment();
    }
    return spinningWheelFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_spinning_wheel, container, false);
  }

  /**
   * A successful load triggers onRewardedVideoAdLoaded, which shows the ad at once, so loading
   * here amounts to showing it.
   */
  private void loadRewardedVideoAd() {
    if (mRewardedVideoAd != null) {
      mRewardedVideoAd.loadAd(getString(R.string.reward_id), new AdRequest.Builder().build());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mRewardedVideoAd != null) {
      mRewardedVideoAd.destroy(getContext());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mRewardedVideoAd != null) {
      mRewardedVideoAd.pause(getContext());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refetches the balances on every resume so the counters reflect the server, not just this
    // screen's last update.
    fetchAndSaveAccount();
    if (mRewardedVideoAd != null) {
      mRewardedVideoAd.resume(getContext());
    }
  }

  @SuppressLint("DefaultLocale")
  private void setAccount() {

    // Reads the cached balances, not the server, and needs an attached activity because
    // getActivity is used without a null check.
    TextView gemView = getActivity().findViewById(R.id.gem_display);
    TextView rewardView = getActivity().findViewById(R.id.reward_display);

    // Both counters count up from zero; each animation's length comes from Helper.getAnimatedTimer
    // applied to the value being shown.
    ValueAnimator gemAnimator = getCounterAnimator(gemView, preferenceManger.getGem());
    ValueAnimator rewardAnimator = getCounterAnimator(rewardView, preferenceManger.getReward());

    gemAnimator.setDuration(Helper.getAnimatedTimer(preferenceManger.getGem())).start();
    rewardAnimator.setDuration(Helper.getAnimatedTimer(preferenceManger.getReward())).start();
  }

  public ValueAnimator getCounterAnimator(final TextView display, final int maxValue) {
    // The animator runs from 0 to 1 only to supply a fraction. Each frame shows maxValue times the
    // fraction, truncated and zero-padded to three digits. For example, maxValue 250 at fraction
    // 0.5 shows "125", and maxValue 7 ends at "007"; values above 999 print at full width.
    ValueAnimator animator = ValueAnimator.ofInt(0, 1);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        float fraction = animation.getAnimatedFraction();
        int count = (int) (maxValue * fraction);
        display.setText(String.format("%03d", count));

      }
    });
    return animator;
  }

  /**
   * Compares the seconds since the last stamped ad watch with the configured interval. With a 300
   * s interval and a watch 120 s ago, 120 < 300, so the button turns grey with the disabled icon
   * and the countdown starts at (300 − 120) × 1000 = 180000 ms. When the countdown ends, its
   * listener calls this again and the else branch restores the active look.
   */
  private void setUpEarnGem() {
    ImageView imageView = Objects.requireNonNull(getActivity()).findViewById(R.id.videoIcon);
    long currentTime = System.currentTimeMillis();
    long previousWatchTime = preferenceManger.getLastWatchedAdForGem();
    long durationSecond = TimeUnit.MILLISECONDS.toSeconds(currentTime - previousWatchTime);
    if (durationSecond < preferenceManger.getVideoAdInterval()) {
      intervalTimerGEMVideo.setVisibility(View.VISIBLE);
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_disable));
      watch_video.setBackgroundColor(getResources().getColor(R.color.colorAccentGrey));
      intervalTimerGEMVideo.start((preferenceManger.getVideoAdInterval() - durationSecond)*1000L);
    } else {
      watch_video.setBackgroundColor(getResources().getColor(R.color.primary_light));
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
      intervalTimerGEMVideo.setVisibility(View.GONE);
    }
  }

  /**
   * Swaps the loading curves for the spin layout; shown while a rewarded ad loads, hidden again
   * when the ad closes or fails to load.
   */
  private void setUpLoading(boolean show) {
    if (show) {
      getActivity().findViewById(R.id.curves).setVisibility(View.VISIBLE);
      getActivity().findViewById(R.id.ll_spin).setVisibility(View.GONE);
    } else {
      getActivity().findViewById(R.id.curves).setVisibility(View.GONE);
      getActivity().findViewById(R.id.ll_spin).setVisibility(View.VISIBLE);
    }
  }

  private void setUpWheel() {
    // The wheel is disabled so that spins start only through the rotate button's confirmation flow
    // below.
    wheelView.setEnabled(false);
    rotate.setOnClickListener(view -> {
      Snackbar snackbar;
      // Checks only the cached GEM; with a cost of 5 and 3 GEM, the snackbar just tells the user
      // to earn more and offers no action. The cost is not charged here but after the wheel stops.
      boolean canSpin = preferenceManger.getGem() >= preferenceManger.getSpinnerCost();
      if (!canSpin) {
        snackbar = Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.wheel_main),
                "You do not have enough GEM. Earn " + preferenceManger.getSpinnerCost() + " GEM " +
                        "to continue.", Snackbar.LENGTH_LONG);
      } else {
        snackbar = Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(R.id.wheel_main),
                "Magic Wheel needs " + preferenceManger.getSpinnerCost() + " GEMs to rotate. Are you " +
                        "sure want to Generate?", Snackbar.LENGTH_LONG).setAction(R.string.rotate_spinner,
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Disabling rotate blocks a second spin until onStopRotation re-enables it.
                    rotate.setEnabled(false);
                    wheelView.rotate(50f, 10000L, 30L);
                  }
                });
      }
      // Lifts the snackbar 48 dp, converted to pixels, above its default position.
      snackbar.getView().setTranslationY(-Helper.convertDpToPixel(48f, Objects.requireNonNull(getContext())));
      snackbar.show();
    });
  }

  private void setupReward() {
    // Registers this fragment as the listener on the shared rewarded ad; loadRewardedVideoAd does
    // nothing until this has run, because the field is null before.
    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
    mRewardedVideoAd.setRewardedVideoAdListener(this);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    // Created first because every listener and setup call below reads it.
    preferenceManger = new PreferenceManger(requireContext());

    watch_video = view.findViewById(R.id.watch_video);

    intervalTimerGEMVideo = view.findViewById(R.id.intervalTimerGEMVideo);

    watch_video.setOnClickListener(v -> {

      // Any remaining cooldown time blocks the ad with a wait message; otherwise an ad is loaded
      // and shown.
      if(intervalTimerGEMVideo.getRemainTime() > 0) {
        Snackbar snackbar;
        snackbar = Snackbar.make(getActivity().findViewById(R.id.wheel_main),
                "Please wait for the timer to reset.", Snackbar.LENGTH_LONG);
        snackbar.getView().setTranslationY(-Helper.convertDpToPixel(48f, getContext()));
        snackbar.show();
      } else {
        showFullAd();
      }
    });

    // At zero the display is pinned to 0 and setUpEarnGem switches the button back to its active
    // look.
    intervalTimerGEMVideo.setOnCountdownEndListener(countdown -> {
      countdown.updateShow(0);
      setUpEarnGem();
    });
    TextView earnGem = view.findViewById(R.id.watch_video_tv);
    earnGem.setText("Watch video to earn " + preferenceManger.getGemFromAd() + " GEM instantly.");

    wheelView = view.findViewById(R.id.wheel);
    showFirstTimeOption(constants.SPIN_MAGIC_WHEEL, "Spin Magic Wheel", "Spin this magic wheel anytime to" +
            " get some points.");

    rotate = view.findViewById(R.id.rotate);

    // The labels in this array must match the strings in the switch in onStopRotation for a prize
    // to be credited.
    wheelView.setItems(R.array.spinning_items);

    wheelView.setOnRotationListener(new SpinningWheelView.OnRotationListener<String>() {
      @Override
      public void onRotation() {

        Log.d("XXXX", "On Rotation");

      }

      @Override
      public void onStopRotation(String item) {
        // credit the prize that was won
        switch(item) {
          // A label not listed here credits nothing, yet the spin cost below is still debited.
          case "50 Reward":
            addOrSubGemReward(false, true, 50, true);
            break;
          case "75 Reward":
            addOrSubGemReward(false, true, 75, true);
            break;
          case "5 Reward":
            addOrSubGemReward(false, true, 5, true);
            break;
          case "1 GEM":
            addOrSubGemReward(true, true, 1, true);
            break;
          case "2 GEM":
            addOrSubGemReward(true, true, 2, true);
            break;
          case "3 GEM":
            addOrSubGemReward(true, true, 3, true);
            break;
        }

        // charge the spin cost
        addOrSubGemReward(true, false, preferenceManger.getSpinnerCost(), true);

        // The credit and the debit are independent async calls, so their responses can arrive in
        // either order; each writes absolute balances from the server, and the one that arrives
        // last sets the cached values.
        if (getActivity() == null) {
          return;
        }
        // Re-enabled only while attached; after an early return the button stays disabled, but the
        // view is gone anyway.
        rotate.setEnabled(true);
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.wheel_main), "You got " + item,
                Snackbar.LENGTH_LONG);
        snackbar.getView().setTranslationY(-Helper.convertDpToPixel(48f, getContext()));
        snackbar.show();
        // Waits one second off the main thread so the result snackbar is seen before the
        // interstitial opens.
        new Thread() {

          @Override
          public void run() {
            try {
              Thread.sleep(1000L);
              showInterstitialAds();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }.start();
      }
    });

    TextView titleView = view.findViewById(R.id.title_setting);
    // In dark mode the title text is switched to white.
    if (LoginActivity.isDarkModeOn(requireActivity())) {
      titleView.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    // The order matters: setUpEarnGem and the wheel setup use the views and the preference manager
    // assigned above.
    setUpWheel();

    setAccount();

    setupReward();

    setUpEarnGem();

  }

  /**
   * Shows a guide bubble; showOnce with the preference key keeps it from appearing again once it
   * has been shown for that key.
   */
  private void showFirstTimeOption(String prefKeyShowOnce, String title, String content) {
    BubbleShowCaseBuilder builder =
            new BubbleShowCaseBuilder(requireActivity()).title(title)
                    .description(content)
                    .showOnce(prefKeyShowOnce);
    builder.show();
  }

  @Override
  public void onRewardedVideoAdLoaded() {
    // Shows the ad as soon as it finishes loading, since the only load request comes from a user
    // tap.
    if (mRewardedVideoAd.isLoaded()) {
      mRewardedVideoAd.show();
    }
  }

  @Override
  public void onRewardedVideoAdOpened() {
  }

  @Override
  public void onRewardedVideoStarted() {
  }

  @Override
  public void onRewardedVideoAdClosed() {
    // Restores the spin layout once the ad is dismissed, whether or not a reward was earned.
    setUpLoading(false);
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
    // Stamps the watch time before the credit call, so the cooldown applies even if the credit
    // fails. The refresh after a successful credit then runs setUpEarnGem, which starts the
    // countdown.
    preferenceManger.setLastWatchedAdForGem();
    addOrSubGemReward(true, true, preferenceManger.getGemFromAd(), true);
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode) {
    // A failed load restores the spin layout without any message to the user.
    setUpLoading(false);
  }

  @Override
  public void onRewardedVideoCompleted() {
  }

  /**
   * Does nothing when the internet check fails; otherwise it shows the loading view and requests
   * an ad, which is shown once it loads.
   */
  private void showFullAd() {
    if (Helper.isInternetWorking(requireContext())) {
      setUpLoading(true);
      loadRewardedVideoAd();
    }
  }

}
