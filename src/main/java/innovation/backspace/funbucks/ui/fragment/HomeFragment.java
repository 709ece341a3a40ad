/*
 * Runs the home screen: a grid of game cards, a grid of reward-video cards and a button that plays
 * an ad for GEM. Every ad path loads a rewarded video through the Mobile Ads SDK and shows it once
 * loaded. The ad's reward then calls the account API to add reward points or GEM. The returned
 * balances are stored in PreferenceManger, and the on-screen counters and game availability are
 * refreshed from them. Timestamps of the last watched ads, also kept in preferences, are compared
 * with the ad interval to disable the video actions and run countdowns. When a countdown ends, the
 * same setup method runs again and re-enables the action. The adapters must exist before the timer
 * and account code touches them, so onViewCreated builds the recyclers first.
 */
package innovation.backspace.funbucks.ui.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.Game;
import innovation.backspace.funbucks.data.model.RewardVideo;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.games.color.EasyGameActivity;
import innovation.backspace.funbucks.games.color.HardGameActivity;
import innovation.backspace.funbucks.games.color.util.MediumGameActivity;
import innovation.backspace.funbucks.games.doteos.MainMenuActivity;
import innovation.backspace.funbucks.games.eat_circle.EatCircleActivity;
import innovation.backspace.funbucks.games.mindgames.MindMainActivity;
import innovation.backspace.funbucks.games.puzzle.PuzzleActivity;
import innovation.backspace.funbucks.games.total_zero.TotalZero;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.ui.main.HomeInfo;
import innovation.backspace.funbucks.util.EqualSpacingItemDecoration;
import innovation.backspace.funbucks.util.Helper;
import innovation.backspace.funbucks.util.bubbleShowCase.BubbleShowCaseBuilder;
import innovation.backspace.funbucks.util.bubbleShowCase.BubbleShowCaseSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements RewardedVideoAdListener {
    /**
     * Cached instance handed out by getInstance. The static refresh and show helpers below take an
     * instance explicitly rather than reading this field.
     */
    public static HomeFragment homeFragment = null;
    public RecyclerView recyclerView_game;
    public RecyclerView recyclerView_adVideo;
    /**
     * Created in setupGameRecycler. setUpGame dereferences it, so it must exist before any account
     * response arrives.
     */
    public CardViewGameAdapter gameAdapter;
    /**
     * Created in setupVideoRecycler. setUpTimer writes its videoAdEnabled flag, so
     * setupVideoRecycler has to run first.
     */
    public CardViewVideoAdapter cardViewVideoAdapter;
    /**
     * Created by setupReward in onViewCreated. The lifecycle hooks null-check it because they can
     * run before that happens.
     */
    public RewardedVideoAd mRewardedVideoAd;
    public TextView loadingVideo;
    public String TAG = HomeFragment.class.getSimpleName();
    /**
     * intervalTimerVideo gates the three video cards and intervalTimerGEMVideo gates the
     * watch_video button. Each counts down the seconds left in the ad interval.
     */
    public CountdownView intervalTimerVideo, intervalTimerGEMVideo;
    public PreferenceManger preferenceManger;
    public TextView subtitle_game, subtitle_video;
    public RelativeLayout watch_video, earnByWatchingVideo;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The first call creates the fragment and every later call returns that same object.
     */
    public static HomeFragment getInstance() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views are looked up here so that onViewCreated can attach listeners and fill in texts.
        recyclerView_game = view.findViewById(R.id.recycler_game);
        loadingVideo = view.findViewById(R.id.loading_video);
        recyclerView_adVideo = view.findViewById(R.id.recycler_video);
        recyclerView_adVideo.setNestedScrollingEnabled(false);

        recyclerView_game.setNestedScrollingEnabled(false);
        subtitle_game = view.findViewById(R.id.subtitle_game);
        subtitle_video = view.findViewById(R.id.subtitle_video);
        // Read by setUpTimer, setUpEarnGem and the subtitle texts, so it must be set before
        // onViewCreated runs.
        preferenceManger = new PreferenceManger(requireContext());
        watch_video = view.findViewById(R.id.watch_video);
        System.out.println("The home view is created after this shit on create view");

        earnByWatchingVideo = view.findViewById(R.id.earn_by_watching_video_textView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the rewarded ad instance together with the fragment.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.pause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the balances from the server each time the fragment resumes. On first display
        // this request runs in addition to the one made in onViewCreated.
        if (getActivity() != null) {
            fetchAndSaveAccount();
        }
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        intervalTimerVideo = view.findViewById(R.id.intervalTimerVideo);
        intervalTimerGEMVideo = view.findViewById(R.id.intervalTimerGEMVideo);

        // The button is refused while the GEM countdown is running; otherwise a GEM ad is loaded.
        watch_video.setOnClickListener(v -> {

            // A positive remaining time means the countdown started by setUpEarnGem has not
            // finished. The click check relies on this rather than on a stored flag.
            if (intervalTimerGEMVideo.getRemainTime() > 0) {
                Snackbar bar = Snackbar.make(getActivity().findViewById(R.id.layout_main), "Please wait for the timer to reset.", Snackbar.LENGTH_LONG);
                View snkView = bar.getView();
                // Moves the snackbar 48 dp up from its default position.
                float translationY = Helper.convertDpToPixel(48, getContext());
                snkView.setTranslationY(-translationY);
                bar.show();

            } else {
                showFullAd(R.string.reward_id);
            }

        });
        // When the countdown ends, it resets the display and reruns setUpEarnGem. That call now
        // finds the interval elapsed and restores the enabled look.
        intervalTimerGEMVideo.setOnCountdownEndListener(cv -> {
            cv.updateShow(0);
            setUpEarnGem();
        });
        // When this countdown ends, setUpTimer finds the interval elapsed and re-enables the video
        // cards.
        intervalTimerVideo.setOnCountdownEndListener(cv -> setUpTimer());

        // Both adapters must exist before setUpTimer and before the account callback reaches
        // setUpGame.
        setupGameRecycler();
        setupVideoRecycler();
        subtitle_game.setText("Earn " + preferenceManger.getGamePoint() + " reward points by winning game. Playing a game costs " + preferenceManger.getGemToPlayGame() + " GEM.");
        subtitle_video.setText("No GEM? No Problem. watch these videos to get " + preferenceManger.getVideoPoint() + " reward points per video.");
        TextView subtitle = view.findViewById(R.id.watch_video_tv);
        subtitle.setText("Watch video to earn " + preferenceManger.getGemFromAd() + " GEM instantly.");

        // The order here matters: the account fetch refreshes counters asynchronously, setupReward
        // registers this fragment as ad listener, and the two timer setups restore any countdown
        // still running from an earlier visit.
        fetchAndSaveAccount();
        setupReward();
        setUpTimer();
        setUpEarnGem();

        TextView faqTitle = view.findViewById(R.id.title_setting);
        ImageView imageHome = view.findViewById(R.id.iconInformationHome);


        // In dark mode the title turns white and the info icon is tinted white through a wrapped
        // drawable.
        if (LoginActivity.isDarkModeOn(requireActivity())) {
            faqTitle.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable infoIcon = imageHome.getDrawable();
            DrawableCompat.setTint(DrawableCompat.wrap(infoIcon), Color.WHITE);
        }


        // Each bubble is given a constants key through showOnce, so it is tied to that key.
        BubbleShowCaseBuilder watchVideoBuilder = new BubbleShowCaseBuilder(requireActivity())
                .title("Earn Gems")
                .description("Watch these videos at the bottom of the screen to earn gems to play games")
                .showOnce(constants.WATCH_VIDEO_TO_GET_GEMS);

        BubbleShowCaseBuilder newBubble = new BubbleShowCaseBuilder(requireActivity())
                .title("Frequently Asked Questions")
                .description("Tap info icon at the top right corner to see frequently asked questions on our app")
                .showOnce(constants.FAQ_INFO);


        // Serve bubbles one after another
        BubbleShowCaseSequence bubbleShowCaseSequence = new BubbleShowCaseSequence();
        // The sequence shows the watch-video bubble first and the FAQ bubble after it.
        bubbleShowCaseSequence
                .addShowCase(watchVideoBuilder)
                .addShowCase(newBubble) // second bubble
                .show();  // display the first bubble

        imageHome.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), HomeInfo.class);
            startActivity(intent);
        });

    }

    /**
     * Compares the time since the last video-reward ad with the interval. For example, with an
     * interval of 300 s and the last ad 120 s ago, it starts a 180 s countdown (180000 ms) and
     * disables the cards. At 300 s or more it hides the countdown and enables them.
     */
    private void setUpTimer() {

        // Check validity of lastWatchedVideoAd
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - preferenceManger.getLastWatchedVideoAd();
        // toSeconds truncates, so 1999 ms counts as 1 s.
        long timeDiffInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff);

        if (timeDiffInSeconds < preferenceManger.getVideoAdInterval()) {
            long timer = preferenceManger.getVideoAdInterval() - timeDiffInSeconds;
            intervalTimerVideo.setVisibility(View.VISIBLE);
            intervalTimerVideo.start(timer * 1000L);
            cardViewVideoAdapter.videoAdEnabled = false;
        } else {
            intervalTimerVideo.setVisibility(View.GONE);
            cardViewVideoAdapter.videoAdEnabled = true;
        }

        // Rebinds every card so each icon matches the new videoAdEnabled value.
        cardViewVideoAdapter.notifyDataSetChanged();

    }

    /**
     * Works like setUpTimer, but uses the GEM ad timestamp with the same interval and changes the
     * look of the watch_video button instead of an adapter flag. The button's click handler checks
     * the countdown directly.
     */
    private void setUpEarnGem() {


        // The icon is found through the activity, so the fragment must be attached when this runs.
        ImageView imgVideoGem = getActivity().findViewById(R.id.videoIcon);
        // Check validity of lastWatchedAdForGem
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - preferenceManger.getLastWatchedAdForGem();
        long timeDiffInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff);

        if (timeDiffInSeconds < preferenceManger.getVideoAdInterval()) {
            long timer = preferenceManger.getVideoAdInterval() - timeDiffInSeconds;
            intervalTimerGEMVideo.setVisibility(View.VISIBLE);
            // Disabled look: the greyed icon and grey background stay until the countdown end
            // listener calls this method again.
            imgVideoGem.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_disable));
            watch_video.setBackgroundColor(getResources().getColor(R.color.colorAccentGrey));


            intervalTimerGEMVideo.start(timer * 1000L);

        } else {
            watch_video.setBackgroundColor(getResources().getColor(R.color.primary_light));
            imgVideoGem.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
            intervalTimerGEMVideo.setVisibility(View.GONE);

        }


    }

    /**
     * true hides the home content and shows the curves and loading views while an ad loads. false
     * reverses this after the ad closes or fails to load.
     */
    private void setUpLoading(boolean shouldLoad) {
        View curves = requireActivity().findViewById(R.id.curves);
        View loading = requireActivity().findViewById(R.id.loading_video);

        View homeUI = requireActivity().findViewById(R.id.ll_home);

        curves.setVisibility(shouldLoad ? View.VISIBLE : View.GONE);
        loading.setVisibility(shouldLoad ? View.VISIBLE : View.GONE);
        homeUI.setVisibility(shouldLoad ? View.GONE : View.VISIBLE);

    }

    /**
     * The two flags select one of four endpoints. isGem with isAdd calls addGem, isGem alone calls
     * subGem, isAdd alone calls addReward, and neither calls subReward. For example, onRewarded
     * for a video_gem reward passes (false, true) and so calls addReward with the video points. On
     * success the server's balances replace the stored ones. With refresh set, the counters and
     * the GEM button are redrawn.
     */
    private void addOrSubGemReward(Activity activity, boolean isGem, boolean isAdd, int count, boolean refresh) {
        ApiService apiService = RestClient.getApiClient(activity).create(ApiService.class);

        Call<AccountResponse> responseCall;

        if (isGem && isAdd) {
            responseCall = apiService.addGem(count);
        } else if (isGem) {
            responseCall = apiService.subGem(count);
        } else if (isAdd) {
            responseCall = apiService.addReward(count);

        } else {
            responseCall = apiService.subReward(count);
        }

        responseCall.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();
                    // An empty body makes requireNonNull throw. The catch only prints the stack
                    // trace, so nothing is stored and nothing is refreshed.
                    try {
                        PreferenceManger preferenceManger = new PreferenceManger(activity);
                        preferenceManger.setReward(Objects.requireNonNull(accountResponse).getReward());
                        preferenceManger.setGem(accountResponse.getGem());
                        if (refresh) {
                            refreshAccount(HomeFragment.this);
                            refreshEarnGem(HomeFragment.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }


            @Override
            public void onFailure(@NotNull Call<AccountResponse> call, @NotNull Throwable t) {
                // The toast is shown only while the fragment is visible, so failures arriving
                // after the user has left are only logged.
                if (HomeFragment.this.isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Account update Unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }


    /**
     * Fetches the account and stores reward and GEM balances. On success it animates the counters
     * and updates game availability. An unsuccessful status, a failed call or an exception while
     * storing each produce the same toast.
     */
    private void fetchAndSaveAccount() {

        ApiService apiService = RestClient.getApiClient(getActivity()).create(ApiService.class);
        Call<AccountResponse> responseCall = apiService.fetchAccount();
        responseCall.enqueue(new Callback<AccountResponse>() {
            @Override
            public void onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                if (response.isSuccessful()) {

                    AccountResponse accountResponse = response.body();
                    try {
                        // requireContext throws if the fragment has been detached by the time the
                        // response arrives. The catch below then handles it, and the isVisible
                        // check keeps the toast from showing.
                        PreferenceManger preferenceManger = new PreferenceManger(requireContext());
                        preferenceManger.setReward(Objects.requireNonNull(accountResponse).getReward());
                        preferenceManger.setGem(accountResponse.getGem());
                        refreshAccount(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (HomeFragment.this.isVisible()) {
                            Toast toast = Toast.makeText(getContext(), "Account Unsuccessful", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                } else {
                    if (HomeFragment.this.isVisible()) {
                        Toast toast = Toast.makeText(getContext(), "Account Unsuccessful", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }


            @Override
            public void onFailure(@NotNull Call<AccountResponse> call, @NotNull Throwable t) {
                if (HomeFragment.this.isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Account Unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }

        });
    }

    /**
     * Static entry point used by the account callback to redraw the GEM button state.
     */
    public static void refreshEarnGem(HomeFragment homeFragment) {

        homeFragment.setUpEarnGem();
    }

    /**
     * The animator only drives a fraction from 0 to 1, and each frame shows fraction times max,
     * truncated and zero-padded to at least three digits. For example, with max 40 at fraction 0.5
     * it shows "020". With max 1250 at the end it shows "1250", because padding never cuts digits.
     */
    private ValueAnimator getCounterAnimator(final TextView counterText, final int max) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) (animation.getAnimatedFraction()
                        * max);
                String timerTxt = String.format("%03d", animatedValue);
                counterText.setText(timerTxt);
            }
        });
        return valueAnimator;
    }

    /**
     * Static entry point used by both account callbacks to redraw the counters.
     */
    public static void refreshAccount(HomeFragment homeFragment) {
        homeFragment.setAccount();
    }

    /**
     * Reads both stored balances and counts each display up from zero over a duration that Helper
     * derives from the balance. Then it updates the game cards.
     */
    @SuppressLint("DefaultLocale")
    private void setAccount() {
        TextView gem = requireActivity().findViewById(R.id.gem_display);
        TextView reward = requireActivity().findViewById(R.id.reward_display);

        ValueAnimator gemAnim = getCounterAnimator(gem, preferenceManger.getGem());
        ValueAnimator rewardAnim = getCounterAnimator(reward, preferenceManger.getReward());
        gemAnim.setDuration(Helper.getAnimatedTimer(preferenceManger.getGem())).start();
        rewardAnim.setDuration(Helper.getAnimatedTimer(preferenceManger.getReward())).start();

        setUpGame();
    }

    private void setUpGame() {

        // Games are marked enabled only while at least one GEM is left
        gameAdapter.isEnable = new PreferenceManger(requireContext()).getGem() >= 1;
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * A three-column vertical staggered grid with 16 spacing between items. The ids given to the
     * games must match the switch cases in CardViewGameAdapter.onBindViewHolder.
     */
    private void setupGameRecycler() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView_game.setLayoutManager(layoutManager);
        recyclerView_game.hasFixedSize();
        recyclerView_game.setItemAnimator(new DefaultItemAnimator());
        recyclerView_game.addItemDecoration(new EqualSpacingItemDecoration(16));

        List<Game> gameList = new ArrayList<>();
        // Ids 1 to 6 map to the launch cases. An id with no case would only show the "Upcoming
        // game" toast.
        gameList.add(new Game(1, "Make it\n Zero", R.drawable.game_icon_make_it_zero));
        gameList.add(new Game(2, "Number Puzzle", R.drawable.icon_game_number_puzzle));
        gameList.add(new Game(3, "Eat \nEnemy", R.drawable.icon_game_eat_enemy));
        gameList.add(new Game(4, "Correct Doteous", R.drawable.icon_game_correct_doteous));

        gameList.add(new Game(5, "Color \nFun", R.drawable.icon_game_color_difference));
        gameList.add(new Game(6, "Mind \nGame", R.drawable.icon_game_find_similar));

        gameAdapter = new CardViewGameAdapter(getContext(), gameList);
        recyclerView_game.setAdapter(gameAdapter);

    }

    /**
     * Registers this fragment as listener, so the load, reward and close callbacks below drive the
     * loading view and the account updates.
     */
    private void setupReward() {
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    /**
     * Same grid setup as the games grid. Its three entries produce three cards that all start the
     * same reward_video ad.
     */
    private void setupVideoRecycler() {

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL
        );
        recyclerView_adVideo.setLayoutManager(layoutManager);
        recyclerView_adVideo.hasFixedSize();
        recyclerView_adVideo.setItemAnimator(new DefaultItemAnimator());
        recyclerView_adVideo.addItemDecoration(new EqualSpacingItemDecoration(16));

        List<RewardVideo> videoList = new ArrayList<>();
        videoList.add(new RewardVideo(8));
        videoList.add(new RewardVideo(8));
        videoList.add(new RewardVideo(8));

        cardViewVideoAdapter = new CardViewVideoAdapter(getContext(), videoList);
        recyclerView_adVideo.setAdapter(cardViewVideoAdapter);

    }

    /**
     * Loads nothing and shows no message when the internet check fails or setupReward has not run.
     * Otherwise it shows the loading view and starts the load. The ad itself is shown in
     * onRewardedVideoAdLoaded.
     */
    private void showFullAd(int adId) {
        if (Helper.isInternetWorking(requireContext())) {
            if (mRewardedVideoAd != null) {
                setUpLoading(true);
                mRewardedVideoAd.loadAd(getString(adId), new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Static entry point used by the video card click handler.
     */
    public static void showFullAdFor(HomeFragment homeFragment, int videoAdID) {

        homeFragment.showFullAd(videoAdID);
    }

    /**
     * The branch depends on the reward type sent with the ad, not on which button was pressed.
     * "video_gem" adds reward points and restarts the card timer at once. Any other type records
     * the GEM timestamp and adds GEM. The GEM countdown then starts when the server answers and
     * refresh triggers refreshEarnGem.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        if (rewardItem.getType().equals("video_gem")) {
            addOrSubGemReward(getActivity(), false, true, preferenceManger.getVideoPoint(), true);

            // The timestamp must be stored before setUpTimer, which measures the interval from it.
            preferenceManger.setLastWatchedVideoAd();
            setUpTimer();
        } else {
            // This is set before the request so that refreshEarnGem, run from the response, finds
            // a fresh timestamp and starts the countdown.
            preferenceManger.setLastWatchedAdForGem();
            addOrSubGemReward(getActivity(), true, true, preferenceManger.getGemFromAd(), true);

        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Restores the home content, whether or not a reward was granted.
        setUpLoading(false);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Without this the loading view would stay up after a failed load.
        setUpLoading(false);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it finishes loading, which completes the load-then-show
        // sequence started by showFullAd.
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
    public void onRewardedVideoCompleted() {
    }


    /**
     * Binds the game cards. Each click checks the stored GEM balance and then either opens a
     * difficulty sheet or starts the game.
     */
    public class CardViewGameAdapter extends RecyclerView.Adapter<CardViewGameAdapter.ViewHolder> {
        public Context context;
        public List<Game> games;
        /**
         * Set by setUpGame to whether at least one GEM is stored.
         */
        public boolean isEnable;


        public class ViewHolder extends RecyclerView.ViewHolder {

            public CardView parentCard;
            public ImageView iconImage;

            public ViewHolder(View view) {
                super(view);
                parentCard = view.findViewById(R.id.parent_card);
                iconImage = view.findViewById(R.id.iconImage);
            }
        }


        public CardViewGameAdapter(Context context, List<Game> games) {
            this.context = context;
            this.games = games;
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        /**
         * The balance is read from preferences at click time, not bind time, so a balance that
         * changes after binding is still respected. Every bind replaces the click listener, so
         * recycled holders always launch their current game.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Game game = games.get(position);

            holder.parentCard.setCardBackgroundColor(Helper.getMatColor(context, "100"));
            SharedPreferences prefs = context.getSharedPreferences(constants.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            holder.iconImage.setBackground(getResources().getDrawable(game.getGameIcon()));

            PreferenceManger preferenceManger = new PreferenceManger(getContext());

            holder.parentCard.setOnClickListener(view -> {
                // A game can be opened only when the stored GEM balance is at least the stored
                // play cost. Equal values pass, for example 5 GEM against a cost of 5.
                if (preferenceManger.getGem() < preferenceManger.getGemToPlayGame()) {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.layout_main), "Not Enough Gem. Watch videos to Earn Gem", Snackbar.LENGTH_LONG);
                    View snkView = snackbar.getView();
                    float translationY = Helper.convertDpToPixel(48, getContext());
                    snkView.setTranslationY(-translationY);
                    snackbar.show();

                } else {

                    Intent intent;
                    // Ids 1 to 4 open the difficulty sheet with their own activity. Id 5 opens it
                    // in colour mode. Id 6 starts directly. Any other id only shows a toast while
                    // the fragment is visible.
                    switch (game.getGameId()) {

                        case 1:

                            // TOTAL ZERO
                            intent = new Intent(context, TotalZero.class);
                            showBottomSheetAndGame(intent, false);
                            break;

                        case 2:

                            intent = new Intent(context, PuzzleActivity.class);
                            showBottomSheetAndGame(intent, false);


                            break;

                        case 3:

                            intent = new Intent(context, EatCircleActivity.class);
                            showBottomSheetAndGame(intent, false);

                            break;
                        case 4: // Doteos Game
                            intent = new Intent(context, MainMenuActivity.class);
                            showBottomSheetAndGame(intent, false);

                            break;

                        case 5:
                            intent = new Intent(context, EasyGameActivity.class);
                            // In colour mode the sheet ignores this intent and starts an activity
                            // chosen by the level picked.
                            showBottomSheetAndGame(intent, true);

                            break;

                        case 6:
                            intent = new Intent(context, MindMainActivity.class);
                            // Stores a null level, replacing any level saved by an earlier sheet
                            // choice before the game starts.
                            editor.putString(constants.GAME_LEVEL, null);
                            editor.apply();
                            startActivity(intent);

                            break;
                        default:
                            if (HomeFragment.this.isVisible()) {
                                Toast.makeText(context, "Upcoming game", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }

                }

            });

        }

        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_view, parent, false);

            return new ViewHolder(itemView);
        }

        /**
         * Replaces the contents of the existing list in place. It does not notify the adapter, so
         * the caller has to trigger a rebind.
         */
        public void updateList(List<Game> games) {
            this.games.clear();
            this.games.addAll(games);

        }

        /**
         * Each level row writes its level both to shared preferences and to the intent extra
         * before launching. In colour mode it starts the easy, medium or hard activity instead,
         * and that new intent carries no extra. The sheet is dismissed in either case.
         */
        private void showBottomSheetAndGame(Intent intent, boolean isColorGame) {

            SharedPreferences prefs = context.getSharedPreferences(constants.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            View bottomSheetView = getLayoutInflater().inflate(R.layout.total_zero_diffcuilty_level_bottom_sheet, null);
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(bottomSheetView);
            LinearLayout easyLayout = dialog.findViewById(R.id.level_easy);
            LinearLayout mediumLayout = dialog.findViewById(R.id.level_medium);
            LinearLayout hardLayout = dialog.findViewById(R.id.level_difficult);

            boolean isDark = LoginActivity.isDarkModeOn(context);
            TextView textView = dialog.findViewById(R.id.text_difficult);
            if (isDark) {
                // requireNonNull throws if the sheet layout has no text_difficult view.
                Objects.requireNonNull(textView).setTextColor(getResources().getColor(R.color.colorWhite));

            } else {
                Objects.requireNonNull(textView).setTextColor(getResources().getColor(R.color.black));

            }

            // A missing row is skipped, so that level just cannot be picked.
            if (easyLayout != null) {
                easyLayout.setOnClickListener(view -> {


                    editor.putString(constants.GAME_LEVEL, constants.GAME_LEVEL_EASY);
                    editor.apply();
                    intent.putExtra(constants.GAME_LEVEL, constants.GAME_LEVEL_EASY);
                    if (isColorGame) {
                        startActivity(new Intent(context, EasyGameActivity.class));
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        startActivity(intent);
                    }


                });
            }

            if (mediumLayout != null) {
                mediumLayout.setOnClickListener(view -> {

                    editor.putString(constants.GAME_LEVEL, constants.GAME_LEVEL_MEDIUM);
                    editor.apply();
                    intent.putExtra(constants.GAME_LEVEL, constants.GAME_LEVEL_MEDIUM);

                    if (isColorGame) {
                        startActivity(new Intent(context, MediumGameActivity.class));
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        startActivity(intent);

                    }


                });
            }

            if (hardLayout != null) {
                hardLayout.setOnClickListener(view -> {
                    editor.putString(constants.GAME_LEVEL, constants.GAME_LEVEL_HARD);
                    editor.apply();
                    intent.putExtra(constants.GAME_LEVEL, constants.GAME_LEVEL_HARD);
                    if (isColorGame) {
                        startActivity(new Intent(context, HardGameActivity.class));
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        startActivity(intent);
                    }


                });
            }
            dialog.show();
        }
    }

    /**
     * Binds the reward-video cards. Each card starts the reward_video ad when its timer allows it
     * and the device is online.
     */
    public class CardViewVideoAdapter extends RecyclerView.Adapter<CardViewVideoAdapter.ViewHolder> {

        public Context context;
        public List<RewardVideo> rewardVideos;
        /**
         * Starts true and is switched by setUpTimer. Every bound card reads it for its icon and
         * its click check.
         */
        public boolean videoAdEnabled = true;

        public CardViewVideoAdapter(Context context, List<RewardVideo> rewardVideos) {
            this.context = context;
            this.rewardVideos = rewardVideos;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public CardView parentCard;
            public ImageView videoIcon;

            public ViewHolder(View view) {
                super(view);
                parentCard = view.findViewById(R.id.parent_card);
                videoIcon = view.findViewById(R.id.video_icon);
            }
        }

        @Override
        public int getItemCount() {
            return rewardVideos.size();
        }

        @Override
        public void onBindViewHolder(@NotNull ViewHolder holder, int position) {

            // The icon reflects the flag at bind time, which is why setUpTimer calls
            // notifyDataSetChanged after changing it.
            if (!videoAdEnabled) {
                holder.videoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_disable));
            } else {
                holder.videoIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
            }

            holder.parentCard.setCardBackgroundColor(Helper.getMatColor(context, "100"));
            holder.parentCard.setOnClickListener(view -> {
                // Both conditions must hold. Being offline shows the same "wait for the timer"
                // message as an active countdown.
                if (videoAdEnabled && Helper.isInternetWorking(context)) {
                    showFullAdFor(HomeFragment.this, R.string.reward_video);
                } else {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.layout_main), "Please wait for the timer to reset.", Snackbar.LENGTH_LONG);
                    View snkView = snackbar.getView();
                    float translationY = Helper.convertDpToPixel(48, getContext());
                    snkView.setTranslationY(-translationY);
                    snackbar.show();
                }
            });
        }

        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_ad, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Replaces the contents of the existing list in place and rebinds all cards.
         */
        public void updateList(List<RewardVideo> rewardVideos) {
            this.rewardVideos.clear();
            this.rewardVideos.addAll(rewardVideos);
            notifyDataSetChanged();
        }

    }

}
