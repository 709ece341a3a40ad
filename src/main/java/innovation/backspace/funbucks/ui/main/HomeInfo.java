/*
 * Runs the info screen. onCreate inflates the layout, wires the privacy-policy card and the social
 * and email icons, colours the status bar and toolbar, starts a repeating network check and
 * requests the FAQ list through Retrofit. When the response arrives, the callback swaps the
 * progress view for the scroll view and binds a FaqAdapter over the entries, which
 * FaqQuestionModel and InnerData receive through Gson annotations. The timer field is shared by
 * broadcastIntent, onPause and onResume, so checks run only while the screen is in the foreground.
 * Dark mode recolours views after setup, and both Back and Up return to MainActivity.
 */
package innovation.backspace.funbucks.ui.main;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.diegodobelo.expandingview.ExpandingItem;
import com.diegodobelo.expandingview.ExpandingList;
import com.google.gson.annotations.SerializedName;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.services.MyReceiver;
import innovation.backspace.funbucks.services.NetworkMonitor;
import innovation.backspace.funbucks.ui.PrivacyPolicyActivity;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.util.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeInfo extends AppCompatActivity {
    public BroadcastReceiver receiver = null;
    /**
     * Null until the first broadcastIntent call. Only broadcastIntent, onPause and onResume touch
     * it, and at most one live Timer is kept here at a time.
     */
    private Timer timer;
    /**
     * onCreate fills these views before getFAQAPI is enqueued, so the callback can use them.
     * faqAdapter is replaced with a new adapter on each successful response.
     */
    public LinearLayout circularProgressBar;
    public FaqAdapter faqAdapter;
    public RecyclerView recyclerView;
    public ScrollView scrollView;

    /**
     * Schedules a check starting at once and repeating every 10000 ms (10 s) on the screen's Timer
     * thread, in place of the one before; onPause cancels it.
     */
    public void broadcastIntent() {
        // onCreate and then onResume both call this during a normal start, so without this cancel
        // two timers would each show the check every 10 s.
        if (timer != null) timer.cancel();
        // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so a fresh
        // Timer is needed after every cancel, including the one in onPause.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own background thread. The dialog call is
                // therefore posted to the UI thread, where views and dialogs must be touched.
                HomeInfo.this.runOnUiThread(() ->NetworkMonitor.showNetworkErrorDialog(HomeInfo.this));
            }
        }, 0, 10000);
    }

    /**
     * Cancels the notification posted under id 100. requireNonNull turns a missing
     * NotificationManager into an immediate NullPointerException instead of a failure further on.
     */
    private void cancelTempNotification() {
        Objects.requireNonNull((NotificationManager)getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
    }

    /**
     * Adds one collapsible entry to expandingList: a title from qn2_home_info, a neon indicator,
     * and exactly one sub item whose sub_title shows an2_home_info. Sub items must be created
     * before getSubItemView(0) can return a row.
     */
    private void createHowMuchIEarnExpandingList(ExpandingList expandingList) {
        ExpandingItem item = expandingList.createNewItem(R.layout.expanding_layout);
        TextView question = item.findViewById(R.id.main_title);
        question.setText(getString(R.string.qn2_home_info));
        item.setIndicatorColor(getResources().getColor(R.color.neon));
        item.createSubItems(1);
        TextView subItem = item.getSubItemView(0).findViewById(R.id.sub_title);
        subItem.setText(getString(R.string.an2_home_info));
    }

    /**
     * Same shape as the entry above, built from the qn1_home_info and an1_home_info strings.
     */
    private void createHowToEarnExpandingList(ExpandingList expandingList) {
        ExpandingItem item = expandingList.createNewItem(R.layout.expanding_layout);
        TextView question = item.findViewById(R.id.main_title);
        ImageView image = item.findViewById(R.id.add_more_sub_items);
        question.setText(getString(R.string.qn1_home_info));
        item.setIndicatorColor(getResources().getColor(R.color.neon));
        item.createSubItems(1);
        TextView subItem = item.getSubItemView(0).findViewById(R.id.sub_title);
        subItem.setText(getString(R.string.an1_home_info));
    }

    /**
     * Builds a single-answer entry from the qn2_home_info and an2_home_info strings, in the same
     * steps as the other two builders.
     */
    private void createWhenGetPaidExpandingList(ExpandingList expandingList) {
        ExpandingItem item = expandingList.createNewItem(R.layout.expanding_layout);
        TextView question = item.findViewById(R.id.main_title);
        question.setText(getString(R.string.qn2_home_info));
        item.setIndicatorColor(getResources().getColor(R.color.neon));
        item.createSubItems(1);
        TextView subItem = item.getSubItemView(0).findViewById(R.id.sub_title);
        subItem.setText(getString(R.string.an2_home_info));
    }

    /**
     * The request is enqueued, not executed, so onCreate returns at once and the progress view
     * stays up until a callback arrives. Retrofit on Android delivers callbacks on the main thread
     * by default, which is why views are changed directly inside them.
     */
    private void getFAQAPI() {
        ApiService apiService = RestClient.getApiClient(this).create(ApiService.class);
        Call<FaqQuestionModel> call = apiService.getFAQ();
        call.enqueue(new Callback<FaqQuestionModel>() {
            @Override
            public void onResponse(@NotNull Call<FaqQuestionModel> call, @NotNull Response<FaqQuestionModel> response) {
                // isSuccessful means an HTTP 2xx status. The isSuccess flag in the body is not
                // consulted; only the status decides this branch.
                if (response.isSuccessful()) {
                    FaqQuestionModel faqResponse = response.body();
                    // A null body makes getData throw a NullPointerException inside this try. By
                    // then the progress view is already hidden and the scroll view shown, so the
                    // user sees the scroll view plus the "Cannot load FAQ" toast.
                    try {
                        HomeInfo.this.circularProgressBar.setVisibility(View.GONE);
                        HomeInfo.this.scrollView.setVisibility(View.VISIBLE);
                        HomeInfo.this.faqAdapter = new FaqAdapter(faqResponse.getData(), HomeInfo.this);
                        HomeInfo.this.recyclerView.setLayoutManager(new LinearLayoutManager(HomeInfo.this));
                        HomeInfo.this.recyclerView.setAdapter(HomeInfo.this.faqAdapter);
                    } catch (Exception e){
                        e.printStackTrace();
                        Toast toast;
                        toast = Toast.makeText(HomeInfo.this, "Cannot load FAQ right now.", Toast.LENGTH_LONG );
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast;
                    toast = Toast.makeText(HomeInfo.this, "Some error occurred while fetching FAQ.", Toast.LENGTH_LONG );
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            // Retrofit calls onFailure when no HTTP response was obtained or the body could not be
            // converted. As in the non-2xx case, the progress view is left showing.
            @Override
            public void onFailure(@NotNull Call<FaqQuestionModel> call, @NotNull Throwable t) {
                Toast toast;
                toast = Toast.makeText(HomeInfo.this, "Failed to load FAQ.", Toast.LENGTH_LONG );
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Returns a new list of five fixed InnerData entries, all collapsed, in the same shape the
     * adapter binds from the network response.
     */
    private List<FaqQuestionModel.InnerData> getInnerData() {
        List<FaqQuestionModel.InnerData> list = new ArrayList<>();
        list.add(new FaqQuestionModel.InnerData("first question", "This is the first answer " +
                "This is the first answer This is the first answer" +
                "This is the first answer ", "This is the first " +
                " link now", false));
        list.add(new FaqQuestionModel.InnerData("second question", "This is the second answer " +
                "This is the second answer This is the second answer" +
                "This is the second answer ", "This is the second " +
                " link now", false));
        list.add(new FaqQuestionModel.InnerData("third question", "This is the third answer " +
                "This is the third answer This is the third answer" +
                "This is the third answer ", "This is the third " +
                " link now", false));
        list.add(new FaqQuestionModel.InnerData("fourth question", "This is the fourth " +
                "answer This is the " +
                "fourth answer This is the " +
                "fourth answer" +
                "This is the fourth " +
                "answer ", "This is the " +
                "fourth  link now", false));
        list.add(new FaqQuestionModel.InnerData("fifth question", "This is the fifth " +
                "answer " +
                "This is the " +
                "fifth answer This is the fifth answer" +
                "This is the fifth answer ", "This is the fifth  link now", false));

        return list;
    }

    private void initRecyclerView() {
    }

    /**
     * Checks the mode itself, so nothing changes in light mode whoever calls it. Every id from
     * header1 and header2 through textView24 must exist in activity_home_info, or findViewById
     * returns null and the setters throw.
     */
    private void setupDarkMode() {
        boolean isDarkMode = LoginActivity.isDarkModeOn(HomeInfo.this);
        if(!isDarkMode) return;
        TextView header1 = findViewById(R.id.header1);
        TextView header2 = findViewById(R.id.header2);
        header1.setTextColor(getResources().getColor(R.color.colorWhite));
        header2.setTextColor(getResources().getColor(R.color.colorWhite));
        TextView textView1 = findViewById(R.id.textView1);
        TextView textView2 = findViewById(R.id.textView2);
        TextView textView3 = findViewById(R.id.textView3);
        TextView textView4 = findViewById(R.id.textView4);
        TextView textView5 = findViewById(R.id.textView5);
        TextView textView6 = findViewById(R.id.textView6);
        TextView textView7 = findViewById(R.id.textView7);
        TextView textView8 = findViewById(R.id.textView8);
        TextView textView9 = findViewById(R.id.textView9);
        TextView textView10 = findViewById(R.id.textView10);
        TextView textView11 = findViewById(R.id.textView11);
        TextView textView12 = findViewById(R.id.textView12);
        TextView textView13 = findViewById(R.id.textView13);
        TextView textView14 = findViewById(R.id.textView14);
        TextView textView15 = findViewById(R.id.textView15);
        TextView textView16 = findViewById(R.id.textView16);
        TextView textView17 = findViewById(R.id.textView17);
        TextView textView18 = findViewById(R.id.textView18);
        TextView textView19 = findViewById(R.id.textView19);
        TextView textView20 = findViewById(R.id.textView20);
        TextView textView21 = findViewById(R.id.textView21);
        TextView textView22 = findViewById(R.id.textView22);
        TextView textView23 = findViewById(R.id.textView23);
        TextView textView24 = findViewById(R.id.textView24);
        textView1.setTextColor(getResources().getColor(R.color.colorWhite));
        textView2.setTextColor(getResources().getColor(R.color.colorWhite));
        textView3.setTextColor(getResources().getColor(R.color.colorWhite));
        textView4.setTextColor(getResources().getColor(R.color.colorWhite));
        textView5.setTextColor(getResources().getColor(R.color.colorWhite));
        textView6.setTextColor(getResources().getColor(R.color.colorWhite));
        textView7.setTextColor(getResources().getColor(R.color.colorWhite));
        textView8.setTextColor(getResources().getColor(R.color.colorWhite));
        textView9.setTextColor(getResources().getColor(R.color.colorWhite));
        textView10.setTextColor(getResources().getColor(R.color.colorWhite));
        textView11.setTextColor(getResources().getColor(R.color.colorWhite));
        textView12.setTextColor(getResources().getColor(R.color.colorWhite));
        textView13.setTextColor(getResources().getColor(R.color.colorWhite));
        textView14.setTextColor(getResources().getColor(R.color.colorWhite));
        textView15.setTextColor(getResources().getColor(R.color.colorWhite));
        textView16.setTextColor(getResources().getColor(R.color.colorWhite));
        textView17.setTextColor(getResources().getColor(R.color.colorWhite));
        textView18.setTextColor(getResources().getColor(R.color.colorWhite));
        textView19.setTextColor(getResources().getColor(R.color.colorWhite));
        textView20.setTextColor(getResources().getColor(R.color.colorWhite));
        textView21.setTextColor(getResources().getColor(R.color.colorWhite));
        textView22.setTextColor(getResources().getColor(R.color.colorWhite));
        textView23.setTextColor(getResources().getColor(R.color.colorWhite));
        textView24.setTextColor(getResources().getColor(R.color.colorWhite));
        // getDrawable is called once per view, so each view gets its own drawable object rather
        // than all 24 sharing one instance's state.
        textView1.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView2.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView3.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView4.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView5.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView6.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView7.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView8.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView9.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView10.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView11.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView12.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView13.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView14.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView15.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView16.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView17.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView18.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView19.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView20.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView21.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView22.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView23.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
        textView24.setBackground(getResources().getDrawable(R.drawable.cell_shape_dark));
    }

    private void setupPrivacyPolicy() {
        CardView privacyPolicyCard = findViewById(R.id.privacy_policy_card);
        TextView privacyPolicyText = findViewById(R.id.privacy_policy_text);
        // A tap anywhere on the card opens PrivacyPolicyActivity on top of this screen.
        privacyPolicyCard.setOnClickListener(v -> {
            Intent intent = new Intent(HomeInfo.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        });

        ImageView facebook = findViewById(R.id.facebook_icon);
        ImageView email = findViewById(R.id.email_icon);

        facebook.setOnClickListener(v -> {
            try {

                // getApplicationInfo throws PackageManager.NameNotFoundException when the package
                // is absent, so a device without the app reaches the catch below. The else branch
                // handles an app that is installed but disabled.
                if (HomeInfo.this.getPackageManager()
                        .getApplicationInfo("com.facebook.katana", 0).enabled) {
                    //Open in the facebook app in case it is installed on the device
                    String facebookUrl = "fb://facewebmodal/f?href=" +
                            "https://www.facebook.com/exampleStudioPage";
                    Intent launchFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    HomeInfo.this.startActivity(launchFacebook);
                } else {
                    // Open in a web browser in case facebook is not installed on the device
                    Intent browserFacebook = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/exampleStudioPage"));
                    HomeInfo.this.startActivity(browserFacebook);
                }
            } catch (Exception e) {
                // Open in a web browser in case an exception is caught
                Intent browserFacebook = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/exampleStudioPage"));
                HomeInfo.this.startActivity(browserFacebook);
            }
        });

        //Email
        email.setOnClickListener(view -> {
            // Start mail client preloaded with an email address
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Text");
            // The chooser lists the apps that handle ACTION_SEND, with the recipient, subject and
            // body already filled in.
            startActivity(Intent.createChooser(emailIntent, "Send email with.."));
        });
        //Right arrow
        privacyPolicyText.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.ic_arrow_forward_black_24dp, 0);

        // The arrow is attached before this early return, so light mode still gets it. In dark
        // mode the lookup at getCompoundDrawables()[2] depends on it being set first.
        boolean isDarkMode = LoginActivity.isDarkModeOn(HomeInfo.this);
        if(!isDarkMode) return;

        TextView text = findViewById(R.id.find_us_online_text);
        text.setTextColor(getResources().getColor(R.color.colorWhite));

        // DrawableCompat.wrap yields a drawable that accepts setTint on every supported API level.
        // The label's background is tinted black to suit the white text.
        Drawable wrappedTextBackground = DrawableCompat.wrap(text.getBackground());
        DrawableCompat.setTint(wrappedTextBackground, getResources().getColor(R.color.black));


        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the arrow set just above.
        Drawable arrow = privacyPolicyText.getCompoundDrawables()[2];
        privacyPolicyText.setTextColor(getResources().getColor(R.color.colorWhite));

        Drawable wrappedDrawable = DrawableCompat.wrap(privacyPolicyText.getBackground());
        Drawable wrappedArrow = DrawableCompat.wrap(arrow);

        DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.black));
        DrawableCompat.setTint(wrappedArrow, getResources().getColor(R.color.white));


    }

    /**
     * Opens InterstitialAds only when Helper.isInternetWorking reports a working connection.
     * Otherwise it does nothing and shows no message.
     */
    private void showInterstitialAds() {
        if(Helper.isInternetWorking(this)){
            Intent redirect = new Intent(this, InterstitialAds.class);
            startActivity(redirect);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reports the Up event as handled without navigating. The actual Up handling is the
        // android.R.id.home branch in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to whatever screen opened this one. It starts MainActivity and
        // finishes this activity, so HomeInfo leaves the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setupPrivacyPolicy and every findViewById below, since those look up views
        // in this layout.
        setContentView(R.layout.activity_home_info);

        // Read once here and reused at the end of onCreate, although setupPrivacyPolicy and
        // setupDarkMode each read the setting again.
        boolean isDarkMode = LoginActivity.isDarkModeOn(HomeInfo.this);
        setupPrivacyPolicy();

        // On API 23 and above, getColor(int, Theme) is used because that overload exists only from
        // 23. Levels 21 and 22 use the older overload, and below 21 the status bar colour is left
        // alone since setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();

            // change the status bar color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }



        //No network connection
        this.receiver = new MyReceiver();
        // Starts the first check immediately. onResume, which follows onCreate, calls
        // broadcastIntent again, and the cancel inside it keeps only one timer.
        broadcastIntent();

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // Turning off nested scrolling lets the surrounding ScrollView do all the scrolling when
        // the list sits inside it.
        recyclerView.setNestedScrollingEnabled(false);
        circularProgressBar = findViewById(R.id.circular_progress_bar);
        scrollView = findViewById(R.id.scrollView);


        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Runs after recyclerView, circularProgressBar and scrollView are assigned, because the
        // callback writes to all three.
        getFAQAPI();

        // With the toolbar as the action bar, the title is hidden and the Up arrow shown. A tap on
        // that arrow arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Runs last so the dark colours are applied over the views the earlier setup already
        // configured.
        if(isDarkMode){
            setupDarkMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up behaves exactly like Back: MainActivity is started and this activity finished. Other
        // menu ids go to the superclass.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override public void onPause() {
        super.onPause();
        // Stops the repeating check while the screen is not in the foreground. onResume builds a
        // new timer, because a cancelled one cannot be reused.
        if (timer != null) timer.cancel();
    }

    @Override public void onResume() {
        super.onResume();
        broadcastIntent();
    }

    @Override public void onStop() {
        super.onStop();
    }

    public static class FaqQuestionModel {

        @SerializedName("isSuccess")
        public boolean success;
        @SerializedName("data")
        public List<HomeInfo.FaqQuestionModel.InnerData> data;


        public FaqQuestionModel(boolean success, List<HomeInfo.FaqQuestionModel.InnerData> data) {
            this.success = success;
            this.data = data;
        }

        public List<InnerData> getData() {
            return data;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setData(List<InnerData> data) {
            this.data = data;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * One FAQ row: question, answer and link come from JSON, while expanded is client-side
         * state the adapter toggles. With no expanded key in the JSON, Gson leaves it false, so
         * rows arrive collapsed.
         */
        public static class InnerData {
            @SerializedName("question")
            public String question;
            @SerializedName("answer")
            public String answer;
            @SerializedName("link")
            public String link;

            public boolean expanded;

            /**
             * Leaves expanded at its default false, matching a freshly parsed entry.
             */
            public InnerData(String question, String answer, String link) {
                this.question = question;
                this.answer = answer;
                this.link = link;
            }

            public InnerData(String question, String answer, String link, boolean expanded) {
                this.question = question;
                this.answer = answer;
                this.link = link;
                this.expanded = expanded;
            }

            public String getAnswer() {
                return answer;
            }

            public String getLink() {
                return link;
            }

            public String getQuestion() {
                return question;
            }

            public boolean isExpanded() {
                return expanded;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setExpanded(boolean expanded) {
                this.expanded = expanded;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            @Override
            public String toString() {
                // Builds the text written to the debug log each time a row is bound.
                return "FAQ{" +
                        "question='" + question + '\'' +
                        ", answer='" + answer + '\'' +
                        ", link='" + link + '\'' +
                        ", expanded=" + expanded +
                        '}';
            }
        }

    }


    /**
     * An inner, non-static class, so it calls the activity's getString, getResources,
     * getPackageManager and startActivity directly. Expand state lives in the InnerData objects,
     * not in the views, so it survives row recycling and rebinding.
     */
    public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

        public static final String TAG = "FaqAdapter";

        public final Context context;

        public List<FaqQuestionModel.InnerData> faqQuestionModelList;

        /**
         * Keeps the given list by reference; later changes through updateData act on this same
         * object.
         */
        public FaqAdapter(List<FaqQuestionModel.InnerData> faqList, Context context) {
            this.faqQuestionModelList = faqList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The list must be non-null here, since size() is called on it whenever RecyclerView
            // asks for the count.
            return faqQuestionModelList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FaqViewHolder holder, final int position) {
            final FaqQuestionModel.InnerData question = faqQuestionModelList.get(position);
            // Rows are recycled, so each bind replaces the click listener. A tap flips expanded
            // and notifyItemChanged reruns this method for the row. For example, a collapsed row
            // at position 2 becomes expanded, is rebound, shows expandableLayout and switches to
            // the up arrow.
            holder.questionTextView.setOnClickListener(v -> {
                question.setExpanded(!question.isExpanded());
                notifyItemChanged(position);
            });
            Log.d(TAG, question.toString());
            holder.questionTextView.setText(question.getQuestion());
            holder.answerTextView.setText(question.getAnswer());
            // A null link would render as the text "null" appended to the prefix. The next line
            // hides the view in that case, and for an empty link, and shows it again for a link.
            holder.linkTextView.setText(getString(R.string.for_more_info_click_here) + question.getLink());

            holder.linkTextView.setVisibility(question.getLink() == null || question.getLink().isEmpty() ? View.GONE : View.VISIBLE);

            // Reads the same InnerData object as question, so the layout and arrow follow the flag
            // toggled by the click listener.
            boolean expanded = faqQuestionModelList.get(position).isExpanded();
            holder.questionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    expanded ? R.drawable.ic_arrow_drop_up_black_24dp
                            : R.drawable.ic_arrow_drop_down_black_24dp, 0);

            boolean isDarkMode = LoginActivity.isDarkModeOn(context);
            System.out.println("The system says here the mode is now 0" + isDarkMode);
            // The arrow tinted here is the one just set at the end of the row, so the white tint
            // follows whichever arrow, up or down, this bind chose.
            if(isDarkMode){
                Drawable arrow = holder.questionTextView.getCompoundDrawables()[2];
                holder.questionTextView.setTextColor(getResources().getColor(R.color.colorWhite));
                Drawable wrappedDrawable = DrawableCompat.wrap(holder.questionTextView.getBackground());
                Drawable wrappedArrow = DrawableCompat.wrap(arrow);
                DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.black));
                DrawableCompat.setTint(wrappedArrow, getResources().getColor(R.color.white));
            }
            // expandableLayout holds the answer and link, so a collapsed row shows only the
            // question.
            holder.expandableLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            // The link view is hidden when the link is null or empty, so this runs only for a row
            // with a link. resolveActivity checks that some app can open the URI before starting
            // it, and otherwise shows a short toast.
            holder.linkTextView.setOnClickListener(v -> {

                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(question.getLink()));

                if (linkIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(linkIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot open this link", Toast.LENGTH_SHORT).show();
                }
            });


        }

        @Override
        @NonNull
        public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

            // attachToRoot is false because RecyclerView attaches rows itself. movie_row must
            // contain the four ids FaqViewHolder looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_row, parent, false);
            return new FaqViewHolder(view);
        }

        /**
         * Clears and refills the adapter's list in place, so that list must be mutable.
         * notifyDataSetChanged then rebinds every visible row.
         */
        public void updateData(List<FaqQuestionModel.InnerData> viewModels) {
            faqQuestionModelList.clear();
            faqQuestionModelList.addAll(viewModels);
            notifyDataSetChanged();
        }

        /**
         * Looks up the four row views once per inflated row, so binding does not search the view
         * tree each time.
         */
        public class FaqViewHolder extends RecyclerView.ViewHolder {

            public static final String TAG = "FaqViewHolder";
            public TextView questionTextView;
            public TextView answerTextView;
            public TextView linkTextView;
            public ConstraintLayout expandableLayout;

            public FaqViewHolder(@NonNull View itemView) {
                super(itemView);

                questionTextView = itemView.findViewById(R.id.questionTextView);
                answerTextView = itemView.findViewById(R.id.answerTextView);
                linkTextView = itemView.findViewById(R.id.linkTextView);
                expandableLayout = itemView.findViewById(R.id.expandableLayout);
            }
        }


    }
}
