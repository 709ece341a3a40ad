/*
 * Runs a jackpot screen. onViewCreated sets up the views and starts three Retrofit requests: the
 * account balance, the announce countdown with the last winner, and the jackpot list. Their
 * callbacks write into the shared adapter, the cached PreferenceManger values and the views. A
 * generate tap compares the cached gem balance with the jackpot cost and asks for confirmation in
 * a snackbar. After the server accepts, addOrSubGemReward charges the cost and the list is
 * replaced. A rewarded video path records the watch time and adds gems, and setUpEarnGem uses that
 * time to lock the video button behind a countdown.
 */
package innovation.backspace.funbucks.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.github.jasonlamkk.colorfulparticlesystem.ParticleSystem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.romainpiel.shimmer.Shimmer;

import info.hoang8f.widget.FButton;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.Jackpot;
import innovation.backspace.funbucks.data.model.JackpotResponse;
import innovation.backspace.funbucks.data.model.JackpotWinnerResponse;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.util.Helper;
import innovation.backspace.funbucks.util.bubbleShowCase.BubbleShowCaseBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that also acts as the rewarded video listener, so the ad SDK's callbacks land on this
 * instance and can update the same views and cache.
 */
public class JackpotFragment extends Fragment implements RewardedVideoAdListener {
    public String TAG = "Jackpot";
    /**
     * Held by getInstance, so once created the same fragment object and its public fields are
     * reused on every call.
     */
    public static JackpotFragment jackpotFragment = null;
    /**
     * Assigned in onViewCreated after the fetches are enqueued. The callbacks that set its label
     * only run once the main thread is free, which is after onViewCreated has returned.
     */
    public FButton generateJP;
    public PreferenceManger preferenceManger;
    /**
     * Null until setupReward runs near the end of onViewCreated, hence the null checks in the
     * lifecycle overrides and in loadRewardedVideoAd.
     */
    public RewardedVideoAd mRewardedVideoAd;

    public RelativeLayout watch_video;

    /**
     * Counts down the cooldown between rewarded videos; the watch_video click reads its remaining
     * time to decide whether an ad may be loaded.
     */
    public CountdownView intervalTimerGEMVideo;

    /**
     * Started with the server's value in fetchJPTimerAndWinner.
     */
    public CountdownView mCvCountdownView;
    /**
     * Static and replaced on each setupRecyclerView call; fetchJackpots and generateJackpot write
     * into whatever adapter it holds when their responses arrive.
     */
    public static CardViewJackpotAdapter mAdapter;

    /**
     * Lazily creates the single cached instance on first call and returns that same object on
     * every later call.
     */
    public static Fragment getInstance() {
        if (jackpotFragment == null) {
            jackpotFragment = new JackpotFragment();
        }
        return jackpotFragment;
    }

    /**
     * List adapter with one row per Jackpot. Callers replace the contents of the public list
     * directly and then call notifyDataSetChanged.
     */
    public static class CardViewJackpotAdapter extends RecyclerView.Adapter<CardViewJackpotAdapter.MyCustomViewHolder> {

        public Context context;
        /**
         * Starts empty, so the list shows no rows until the first response fills it.
         */
        public List<Jackpot> jackpots;

        public CardViewJackpotAdapter(Context context) {
            this.context = context;
            jackpots = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return jackpots.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyCustomViewHolder holder, int position) {
            Jackpot jp = jackpots.get(position);
            // Concatenating with an empty string always passes a String. If a getter returns an
            // int, setText(int) would instead read it as a resource id.
            holder.jackpotNumber.setText("" + jp.getJackpot());
            holder.createdDate.setText("" + jp.getCreatedAt());
        }

        @NonNull
        @Override
        public MyCustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself when it lays
            // it out.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jackpot, parent, false);
            return new MyCustomViewHolder(view);
        }

        /**
         * Looks up both text views once per inflated row, so rebinding on scroll skips
         * findViewById.
         */
        public static class MyCustomViewHolder extends RecyclerView.ViewHolder {
            public TextView jackpotNumber;
            public TextView createdDate;

            public MyCustomViewHolder(View view) {
                super(view);
                jackpotNumber = view.findViewById(R.id.jackpot_number);
                createdDate = view.findViewById(R.id.jackpot_created_date);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all lookups and wiring wait for onViewCreated, where the view
        // exists.
        return inflater.inflate(R.layout.fragment_jackpot, container, false);
    }

    /**
     * Finds the list through the activity rather than the fragment view. Nested scrolling is off
     * so the list scrolls with its parent, and a one-column grid lays rows out as a plain vertical
     * list.
     */
    private void setupRecyclerView() {
        mAdapter = new CardViewJackpotAdapter(getContext());
        RecyclerView mRecyclerView = requireActivity().findViewById(R.id.recycler_jackpot_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reads the cached gem and reward balances and animates each counter from zero up to its
     * value, with durations taken from Helper.getAnimatedTimer. It runs once with the cached
     * values from onViewCreated, and again whenever a server response has stored new balances.
     */
    @SuppressLint("DefaultLocale")
    private void setAccount() {
        TextView gemText = requireActivity().findViewById(R.id.gem_display);
        TextView rewardText = getActivity().findViewById(R.id.reward_display);

        ValueAnimator gemValueAnimator = getCounterAnimator(gemText, preferenceManger.getGem());
        ValueAnimator rewardValueAnimator = getCounterAnimator(rewardText, preferenceManger.getReward());

        gemValueAnimator.setDuration(Helper.getAnimatedTimer(preferenceManger.getGem())).start();
        rewardValueAnimator.setDuration(Helper.getAnimatedTimer(preferenceManger.getReward())).start();

        TextView winningRewardText = getActivity().findViewById(R.id.winning_reward);
        // The jackpot reward is set directly, without the counting animation the two balances get.
        winningRewardText.setText("" + preferenceManger.getJackpotReward());
    }

    /**
     * Fetches the account from the server, stores the reward and gem values in preferences, then
     * calls setAccount so the counters re-read them. It runs on each onViewCreated, while
     * setAccount has already shown the older cached values.
     */
    private void fetchAndSaveAccount() {
        RestClient.getApiClient(getActivity())   // setting GET/POST type methods, Retrofit interface
                .create(ApiService.class)
                .fetchAccount()
                .enqueue(new Callback<AccountResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                        if (response.isSuccessful()) {
                            AccountResponse accountResponse = response.body();
                            try {
                                // requireContext throws if the fragment has been detached by the
                                // time the response arrives. The catch below absorbs that, and the
                                // toast appears only while the fragment is visible.
                                PreferenceManger preferenceManager = new PreferenceManger(requireContext());
                                // requireNonNull turns an empty body into an exception, so it
                                // takes the same catch and toast path as a detached fragment.
                                preferenceManager.setReward(Objects.requireNonNull(accountResponse).getReward());
                                preferenceManager.setGem(accountResponse.getGem());

                                setAccount();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (isVisible()) {
                                    Toast toast = Toast.makeText(getActivity(), "Cannot load your account.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } else {
                            Toast toast = Toast.makeText(getActivity(), "Cannot load your account.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<AccountResponse> call, @NotNull Throwable t) {
                        if (isVisible()) {
                            Toast toast = Toast.makeText(getContext(), "Failed to load your account.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        Log.d(TAG, "onFailure: Error " + t.getMessage());
                    }
                });
    }

    /**
     * Requests the jackpot timer and last winner. The countdown is always started from the
     * response, while the winner panel is filled only when a winner name is present.
     */
    public void fetchJPTimerAndWinner() {
        RestClient.getApiClient(getActivity())   // setting GET/POST type methods, Retrofit interface
                .create(ApiService.class)
                .getJackpotTimer()
                .enqueue(new Callback<JackpotWinnerResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<JackpotWinnerResponse> call, @NotNull Response<JackpotWinnerResponse> response) {
                        if (response.isSuccessful()) {

                            JackpotWinnerResponse res = response.body();

                            // A successful response with no body returns quietly, leaving the
                            // countdown and winner views untouched.
                            if (res == null) {
                                return;
                            }

                            try {
                                // CountdownView.start treats its argument as the milliseconds
                                // left, so the server value sets the remaining time directly.
                                mCvCountdownView.start(res.getTimestamp());
                                // An empty name leaves the winner views as they are. A null name
                                // throws inside the try and shows the winner toast.
                                if (!res.getWinnerName().equals("")) {
                                    RelativeLayout winnerBackground = getActivity().findViewById(R.id.winner_bg);
                                    winnerBackground.setVisibility(View.VISIBLE);
                                    TextView name = getActivity().findViewById(R.id.title_name);
                                    name.setText("" + res.getWinnerName());
                                    TextView prize = getActivity().findViewById(R.id.winner_prize);
                                    prize.setText("" + res.getWinnerCode());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (isVisible()) {
                                    Toast toast = Toast.makeText(getContext(), "Cannot load Jackpot winner.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } else {
                            if (isVisible()) {
                                Toast toast = Toast.makeText(getContext(), "Cannot load Jackpot winner.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JackpotWinnerResponse> call, @NotNull Throwable t) {
                        if (isVisible()) {
                            Toast toast = Toast.makeText(getContext(), "Cannot load Jackpot winner.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Loads the current jackpots into the shared adapter, replacing any rows already there. A
     * non-success response changes nothing and shows no message.
     */
    private void fetchJackpots() {
        RestClient.getApiClient(getActivity())   // setting GET/POST type methods, Retrofit interface
                .create(ApiService.class)
                .fetchJackpots()
                .enqueue(new Callback<JackpotResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<JackpotResponse> call, @NotNull Response<JackpotResponse> response) {
                        if (response.isSuccessful()) {
                            JackpotResponse res = response.body();

                            List<Jackpot> jackpots = Objects.requireNonNull(res).getData();
                            // Clearing before addAll replaces the rows rather than appending, so a
                            // repeated fetch never duplicates them.
                            mAdapter.jackpots.clear();
                            mAdapter.jackpots.addAll(jackpots);
                            mAdapter.notifyDataSetChanged();

                            // Sets the button label once the list has loaded, which happens after
                            // generateJP was assigned in onViewCreated.
                            generateJP.setText("Generate 1");
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JackpotResponse> call, @NotNull Throwable t) {
                        if (isVisible()) {
                            Toast toast = Toast.makeText(getContext(), "Account failed", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        Log.d(TAG, "onFailure: Error " + t.getMessage());
                    }
                });
    }

    /**
     * Asks the server to generate a jackpot, then charges the cost, replaces the list, confirms
     * with a snackbar and opens an interstitial one second later. The particle burst runs at the
     * end of every outcome, so the tap always gets visual feedback.
     */
    private void generateJackpot() {
        RestClient.getApiClient(getActivity())   // setting GET/POST type methods, Retrofit interface
                .create(ApiService.class)
                .generateJackpot()
                .enqueue(new Callback<JackpotResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<JackpotResponse> call, @NotNull Response<JackpotResponse> response) {
                        if (response.isSuccessful()) {

                            int gemCost = preferenceManger.getJackpotCost();
                            // Flags true, false, true select subGem(gemCost) with a refresh. For
                            // example, a cost of 10 sends subGem(10), and the returned balance is
                            // stored and redrawn. This charge is sent before the body is read, so
                            // it goes out even if parsing fails.
                            addOrSubGemReward(true, false, gemCost, true);

                            JackpotResponse res = response.body();
                            try {
                                List<Jackpot> jackpots = Objects.requireNonNull(res).getData();
                                mAdapter.jackpots.clear();
                                mAdapter.jackpots.addAll(jackpots);
                                mAdapter.notifyDataSetChanged();

                                Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.jp_main),
                                        "Jackpot successfully Generated", Snackbar.LENGTH_LONG);
                                // Shifted up by 48 dp converted to pixels, the same offset every
                                // snackbar in this fragment uses.
                                snackbar.getView().setTranslationY(-Helper.convertDpToPixel(48, getContext()));
                                snackbar.show();

                                // A no-argument Handler uses the looper of the thread it is
                                // created on, here the main thread that Retrofit callbacks run on.
                                // The runnable fires 1000 ms later, and showInterstitialAds skips
                                // it when the context is gone.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showInterstitialAds();
                                    }
                                }, 1000);

                                // Restores the label that the snackbar action replaced with the
                                // fetching text before calling this method.
                                generateJP.setText(getResources().getString(R.string.generate_jackpot_button));
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (isVisible()) {
                                    Toast toast = Toast.makeText(getContext(), "Oops! Cannot generate jackpot right now. Please try again.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } else {
                            if (isVisible()) {
                                Toast toast = Toast.makeText(getContext(), "Oops! Cannot generate jackpot right now. Please try again.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        showParticleEffect();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JackpotResponse> call, @NotNull Throwable t) {
                        if (isVisible()) {
                            Toast toast = Toast.makeText(getContext(), "Oops! Cannot generate jackpot right now. Please try again.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        Log.d(TAG, "onFailure: Error " + t.getMessage());

                        // Resets the label on network failure too, so the button does not stay on
                        // the fetching text.
                        generateJP.setText(" Get 1 Jackpot ");
                        showParticleEffect();
                    }
                });
    }

    /**
     * Sends one of four balance calls, picked by the two flags: gem plus adding calls addGem, gem
     * alone calls subGem, adding alone calls addReward, and neither calls subReward. For example,
     * (true, true, 5) calls addGem(5). The returned account is stored in preferences. When refresh
     * is set, the counters and the video button state are redrawn.
     */
    private void addOrSubGemReward(boolean isGem, boolean isAdding, int value, boolean refresh) {
        // the button's context: a generate answered after the user left the tab still takes its cost
        ApiService apiService = RestClient.getApiClient(generateJP.getContext()).create(ApiService.class);
        Call<AccountResponse> call;
        if (isGem && isAdding) {
            call = apiService.addGem(value);
        } else if (isGem) {
            call = apiService.subGem(value);
        } else if (isAdding) {
            call = apiService.addReward(value);
        } else {
            call = apiService.subReward(value);
        }
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();
                    try {
                        // If the fragment has been detached, requireContext throws and the catch
                        // skips the local cache write, while the server-side change still stands.
                        PreferenceManger manager = new PreferenceManger(requireContext());
                        manager.setReward(Objects.requireNonNull(accountResponse).getReward());
                        manager.setGem(accountResponse.getGem());
                        // setUpEarnGem runs here so a gem reward from onRewarded, whose watch time
                        // is already stored, starts the cooldown display.
                        if (refresh) {
                            setAccount();
                            setUpEarnGem();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isVisible()) {
                        Toast toast = Toast.makeText(getContext(), "Account update Unsuccessful", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<AccountResponse> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Account update Unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    /**
     * Only when a connection is available, shows the loading overlay and starts the ad load. The
     * ad is shown from onRewardedVideoAdLoaded, and the overlay is cleared on close or on load
     * failure.
     */
    private void showFullAd() {
        if (Helper.isInternetWorking(requireContext())) {
            setUpLoading(true);
            loadRewardedVideoAd();
        }
    }

    /**
     * Reads the context once and null-checks it, because this can run from a delayed post after
     * the fragment has left its activity.
     */
    private void showInterstitialAds() {
        Context context = getContext();
        if (context != null && Helper.isInternetWorking(context)) {
            context.startActivity(new Intent(context, InterstitialAds.class));
        }
    }

    /**
     * Forwards the fragment lifecycle to the rewarded ad so it can release or suspend playback
     * with the screen.
     */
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
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(getContext());
        }
    }

    private void loadRewardedVideoAd() {
        if (mRewardedVideoAd != null) {
            // The ad unit id comes from a string resource, and a fresh request is built for each
            // load.
            mRewardedVideoAd.loadAd(getString(R.string.reward_id), new AdRequest.Builder().build());
        }
    }

    /**
     * Gets the SDK's rewarded video instance and registers this fragment as its listener, so each
     * ad event below reaches this instance.
     */
    private void setupReward() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it has loaded, so a tap on the watch button goes straight into
        // the video behind the loading overlay.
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
        // Removes the loading overlay and shows the jackpot content again once the user closes the
        // video.
        setUpLoading(false);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The watch time is stored before the gem call. The refresh in addOrSubGemReward then runs
        // setUpEarnGem, which reads this new time and starts the cooldown.
        preferenceManger.setLastWatchedAdForGem();
        addOrSubGemReward(true, true, preferenceManger.getGemFromAd(), true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Clears the overlay when no ad loads, so the content does not stay hidden.
        setUpLoading(false);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Runs a 0 to 1 animation and prints endValue scaled by the decelerated fraction, zero-padded
     * to at least three digits. For example, with endValue 250, fraction 0.02 gives 5 and prints
     * "005", fraction 0.5 gives 125, and the final frame at 1.0 prints exactly 250. The int cast
     * truncates intermediate values, and values above 999 print in full. The caller sets the
     * duration and starts it.
     */
    public ValueAnimator getCounterAnimator(final TextView textView, final int endValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newNum = (int) (endValue * animation.getAnimatedFraction());
                String texts = String.format("%03d", newNum);
                textView.setText(texts);
            }
        });
        return valueAnimator;
    }

    /**
     * Returns early when no activity is attached, since it is called from network callbacks that
     * may arrive after the user has left.
     */
    private void showParticleEffect() {
        if (getActivity() == null) {
            return;
        }
        // Builds a red-star and a white-star system with identical settings, differing only in
        // drawable. Both fire a one-shot burst from the generate button, so the two colours appear
        // mixed.
        final ParticleSystem particleSystemRed = new ParticleSystem(requireActivity(), 1000, R.drawable.star_red_border, 3000);
        particleSystemRed.setSpeedRange(.1f, .25f);
        particleSystemRed.setRotationSpeedRange(90, 180);
        particleSystemRed.setScaleRange(20f, 10f, 60f, 20f);
        particleSystemRed.setColor(100, 100, 100, 50, 50, 50, 200, 200, 200, 50, 50, 50, 245, 10, 125, 50);
        particleSystemRed.setFadeOut(2000, new AccelerateInterpolator());
        particleSystemRed.oneShot(generateJP, 1000);

        final ParticleSystem particleSystemWhite = new ParticleSystem(getActivity(), 1000, R.drawable.star_white_border, 3000);
        particleSystemWhite.setSpeedRange(.1f, .25f);
        particleSystemWhite.setRotationSpeedRange(90, 180);
        particleSystemWhite.setScaleRange(20f, 10f, 60f, 20f);
        particleSystemWhite.setColor(100, 100, 100, 50, 50, 50, 200, 200, 200, 50, 50, 50, 245, 10, 125, 50);
        particleSystemWhite.setFadeOut(2000, new AccelerateInterpolator());
        particleSystemWhite.oneShot(generateJP, 1000);
    }

    /**
     * Wiring runs in a set order. Preferences are created first because almost every later step
     * reads them. The three fetches are enqueued next; their callbacks only fire after this method
     * returns, so generateJP is assigned by then. setAccount shows cached balances while the
     * account fetch is in flight. The watch_video and timer fields must be assigned before the
     * final setUpEarnGem call.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCvCountdownView = view.findViewById(R.id.announce_timer);

        preferenceManger = new PreferenceManger(requireContext());

        TextView watchVideoForGemTextView = view.findViewById(R.id.watch_video_tv);
        watchVideoForGemTextView.setText("Watch video to earn " + preferenceManger.getGemFromAd() + " GEM instantly.");

        TextView toolbarTitleText = view.findViewById(R.id.toolbar_title);
        // In dark mode the toolbar title is switched to white; otherwise the layout's colour is
        // kept.
        if (LoginActivity.isDarkModeOn(requireActivity())) {
            toolbarTitleText.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        Shimmer shimmer = new Shimmer();
        shimmer.start(view.findViewById(R.id.title_winner));
        shimmer.start(view.findViewById(R.id.title_name));
        shimmer.start(view.findViewById(R.id.winner_prize));

        // Creates the adapter before the fetches so their callbacks have a list to fill.
        setupRecyclerView();

        fetchAndSaveAccount();
        fetchJPTimerAndWinner();
        fetchJackpots();

        generateJP = view.findViewById(R.id.get_jackpot);
        showCreateJackpotTutorial(generateJP);

        generateJP.setButtonColor(requireActivity().getResources().getColor(R.color.fbutton_color_concrete));
        generateJP.setShadowColor(requireActivity().getResources().getColor(R.color.fbutton_color_asbestos));
        generateJP.setShadowEnabled(true);
        generateJP.setShadowHeight(3);
        generateJP.setCornerRadius(15);
        generateJP.setOnClickListener(v -> {
            // Uses the cached balance, and an equal balance is enough. For example, 10 gems
            // against a cost of 10 passes. The real charge is only sent after the server confirms
            // the generate.
            boolean hasGem = (preferenceManger.getGem() >= preferenceManger.getJackpotCost());

            Snackbar snackbar;

            // Without enough gems only a message is shown; the server is contacted solely from the
            // confirm action on the other branch.
            if (!hasGem) {
                snackbar = Snackbar.make(view.findViewById(R.id.jp_main), "You do not have enough GEM. Earn " + preferenceManger.getJackpotCost() + " GEM to continue jackpot.", Snackbar.LENGTH_LONG);
            } else {
                snackbar = Snackbar.make(view.findViewById(R.id.jp_main), "Generating 1 jackpot costs " + preferenceManger.getJackpotCost() + " GEM. Are you sure want to Generate?", Snackbar.LENGTH_LONG)
                        .setAction(R.string.generate_one_jp, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                generateJP.setText("fetching jackpot...");
                                generateJackpot();
                            }
                        });
            }
            snackbar.getView().setTranslationY(-Helper.convertDpToPixel(48, getContext()));
            snackbar.show();
        });

        setAccount();
        setupReward();

        intervalTimerGEMVideo = view.findViewById(R.id.intervalTimerGEMVideo);

        watch_video = view.findViewById(R.id.watch_video);

        watch_video.setOnClickListener(v -> {
            // A positive remaining time means the cooldown is still running, so the tap shows a
            // wait message instead of loading an ad.
            if (intervalTimerGEMVideo.getRemainTime() > 0) {
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.jp_main), "Please wait for the timer to reset.", Snackbar.LENGTH_LONG);
                snackbar.getView().setTranslationY(-Helper.convertDpToPixel(48, getContext()));
                snackbar.show();
            } else {
                showFullAd();
            }
        });

        // When the cooldown reaches zero, the display is pinned at zero and setUpEarnGem runs
        // again. The elapsed time now meets the interval, so the button switches to its active
        // look.
        intervalTimerGEMVideo.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                cv.updateShow(0);
                setUpEarnGem();
            }
        });
        setUpEarnGem();
    }

    private void showCreateJackpotTutorial(View view) {
        // showOnce takes the key constants.GENERATE_JACKPOT, so the bubble is not shown again
        // after its first display.
        new BubbleShowCaseBuilder(requireActivity())
                .title("Create Jackpot")
                .description("Tap this button once a day to create new jackpots")
                .showOnce(constants.GENERATE_JACKPOT)
                .show();
    }

    /**
     * Compares the seconds since the last rewarded video with the cooldown interval. Inside the
     * interval, it greys out the button and starts the countdown for the remainder. For example,
     * an interval of 300 with a watch 120 seconds ago starts the timer at 180000 ms. Once the
     * interval has passed, it hides the timer and restores the active look.
     */
    private void setUpEarnGem() {
        ImageView videoIcon = getActivity().findViewById(R.id.videoIcon);
        long currentTime = System.currentTimeMillis();
        long lastWatchedForGem = preferenceManger.getLastWatchedAdForGem();
        long diff = currentTime - lastWatchedForGem;
        // toSeconds truncates, so 119999 ms counts as 119 seconds and the countdown can run up to
        // a second longer than the exact remainder.
        long second = TimeUnit.MILLISECONDS.toSeconds(diff);

        //show timer
        if (second < preferenceManger.getVideoAdInterval()) {
            intervalTimerGEMVideo.setVisibility(View.VISIBLE);
            videoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_disable));
            watch_video.setBackgroundColor(getResources().getColor(R.color.colorAccentGrey));
            long countInterval = preferenceManger.getVideoAdInterval() - second;
            intervalTimerGEMVideo.start(countInterval * 1000);
        } else {
            //set background active
            watch_video.setBackgroundColor(getResources().getColor(R.color.primary_light));
            videoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
            intervalTimerGEMVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps between the loading view and the jackpot content so only one of them is visible at a
     * time.
     */
    private void setUpLoading(boolean loading) {
        requireActivity().findViewById(R.id.curves).setVisibility(loading ? View.VISIBLE : View.GONE);
        requireActivity().findViewById(R.id.ll_jackpot).setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
