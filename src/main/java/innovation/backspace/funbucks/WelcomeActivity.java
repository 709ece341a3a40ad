/*
 * Shows a three-slide introduction in a ViewPager on first launch, then hands off to the main or
 * login screen. onCreate reads the first-launch flag and builds the slides, the dot indicator and
 * the buttons. The page-change listener and the Next button move the pager forward, and both Skip
 * and Next on the last slide lead to launchHomeScreen, which clears the flag and finishes. While
 * the activity is in the foreground, a Timer calls NetworkMonitor.showNetworkErrorDialog on the UI
 * thread every 10 seconds; onResume starts it and onPause cancels it.
 */
package innovation.backspace.funbucks;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.services.MyReceiver;
import innovation.backspace.funbucks.services.NetworkMonitor;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.ui.main.MainActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

public class WelcomeActivity extends AppCompatActivity {

    public LinearLayout dotsLayout;
    public Button btnSkip;
    public Button btnNext;
    public PreferenceManger prefManager;
    public ViewPager viewPager;

    /**
     * One entry per slide; the pager count, the number of dots and the last-page test all derive
     * from its length.
     */
    public int[] layouts;
    public BroadcastReceiver receiver = null;
    private Timer timer;

    /**
     * With three layouts, selecting position 2 counts as the last page: Next shows the start text
     * and Skip is hidden. Positions 0 and 1 restore the next text and show Skip.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // refresh the dots and the next button text
            addBottomDots(position);
            if (position == layouts.length - 1) {
                // last page: show the start text and hide skip
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Cancels any existing timer before creating a new one, because onCreate and the onResume that
     * follows both call this; without the cancel, two timers would each show the dialog. A
     * cancelled Timer cannot be rescheduled, so a fresh one is made each time. The first run is
     * immediate (delay 0) and it repeats every 10000 ms. Timer threads are not the UI thread,
     * hence runOnUiThread.
     */
    public void broadcastIntent() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> NetworkMonitor.showNetworkErrorDialog(WelcomeActivity.this));
            }
        }, 0, 10000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new MyReceiver();
        broadcastIntent();
        // Checking for first time launch - before calling setContentView()
        prefManager = new PreferenceManger(this);
        // When the intro was already seen, this starts the next screen and calls finish().
        // finish() does not end this method, so the setup below still runs.
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
        }

        // Making notification bar transparent
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets content lay out behind the status bar so the transparent bar set in
            // changeStatusBarColor shows the slide beneath it.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3
        };

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        MyViewPagerAdapter adapter = new MyViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        btnSkip.setOnClickListener(view -> launchHomeScreen());

        // getItem(+1) is the index after the current page. On the last of three slides (index 2)
        // it gives 3, which is not below layouts.length, so the home screen is launched instead of
        // paging.
        btnNext.setOnClickListener(view -> {
            // checking for last page
            // if last page home screen will be launched
            int current = getItem(+1);
            if (current < layouts.length) {
                // move to next screen
                viewPager.setCurrentItem(current);
            } else {
                launchHomeScreen();
            }
        });
    }

    /**
     * Rebuilds every dot on each call, so it must run after layouts and dotsLayout are assigned.
     * Both colour arrays are indexed by currentPage, so each resource array needs at least
     * layouts.length entries. All dots take the current page's inactive colour, then the current
     * dot is recoloured active.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Clearing the first-time flag here makes the next start skip the slides. MainActivity is
     * chosen only when the user is logged in and a session string exists; otherwise the login
     * screen opens.
     */
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        String session = prefManager.getSession();
        Intent i;
        if (prefManager.isLoggedIn() && session != null) {
            i = new Intent(WelcomeActivity.this, MainActivity.class);
        } else {
            i = new Intent(WelcomeActivity.this, LoginActivity.class);
        }

        startActivity(i);
        finish();
    }

    //  View pager adapter
    public class MyViewPagerAdapter extends PagerAdapter {


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates with attachToRoot false and then adds the view explicitly. The view itself
            // is returned as the page key, which is why isViewFromObject compares by identity.
            LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getSystemService(LAYOUT_INFLATER_SERVICE));
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }


        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public void destroyItem(@NotNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page only while it still has a parent, so a view already detached is
            // left alone.
            View view = (View) object;
            if (view.getParent() != null)
                container.removeView(view);
        }
    }

    private void changeStatusBarColor() {
        // On API 21 and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor
        // to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the repeating network dialog while the activity is not in the foreground; onResume
        // starts a new timer.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        broadcastIntent();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
