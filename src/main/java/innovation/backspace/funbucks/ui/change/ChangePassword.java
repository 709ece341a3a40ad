/*
 * Screen where the user sets a new password, sent to the server under a session token. The change
 * button is enabled only while the text is longer than 5 characters. On click the session comes
 * from the "token" intent extra, else from PreferenceManger when logged in, else a toast ends it.
 * changePassword sends the password through a Retrofit client built for that session and reports
 * the result by Snackbar or toast. While resumed, a Timer calls
 * NetworkMonitor.showNetworkErrorDialog every 3 seconds on the UI thread; onPause cancels it and
 * onResume starts a new one.
 */
package innovation.backspace.funbucks.ui.change;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.Success;
import innovation.backspace.funbucks.services.MyReceiver;
import innovation.backspace.funbucks.services.NetworkMonitor;
import innovation.backspace.funbucks.ui.login.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {
    public BroadcastReceiver receiver = null;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so broadcastIntent always builds a
     * fresh one after cancelling the old.
     */
    private Timer timer;
    /**
     * Read both by the text watcher for validation and by changePassword for the request body.
     */
    public TextInputEditText passwordInput;

    /**
     * Static wrapper that lets the anonymous TextWatcher reach the private check through the outer
     * instance.
     */
    public static boolean validatePassword(ChangePassword changePassword, String password) {
        return changePassword.isValidPassword(password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // The Theme-taking getColor overload exists from API 23; API 21 and 22 use the older
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        receiver = new MyReceiver();
        // Starts polling immediately; onResume, which follows onCreate, cancels this timer and
        // replaces it.
        broadcastIntent();

        passwordInput = findViewById(R.id.password);
        Button buttonChange = findViewById(R.id.changePassword);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit: "abcde" (5 characters) disables the button and
                // "abcdef" (6) enables it; before any typing the state comes from the layout.
                boolean enable = validatePassword(ChangePassword.this, passwordInput.getText().toString());
                buttonChange.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Null when the screen was opened without the extra; the click handler then falls back to
        // the stored session.
        String token = getIntent().getStringExtra("token");


        buttonChange.setOnClickListener((View view) -> {

            // Order of sources: intent token first, then the stored session if logged in,
            // otherwise a toast and no request.
            String session = "";
            if (token != null) {
                session = token;
            } else if (new PreferenceManger(ChangePassword.this).isLoggedIn()) {
                // The stored session can still be null; changePassword checks for that before
                // building a client.
                session = new PreferenceManger(ChangePassword.this).getSession();
            } else {
                Toast.makeText(ChangePassword.this, "Cannot change Password!", Toast.LENGTH_SHORT).show();
                return;
            }

            changePassword(session);
        });


        TextInputLayout passwordLayout = findViewById(R.id.password_tv);

        // In dark mode the input box gets a black background and the button white text over an
        // accent tint.
        if (LoginActivity.isDarkModeOn(ChangePassword.this)) {
            passwordLayout.setBoxBackgroundColor(getResources().getColor(R.color.black));
            buttonChange.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable d = DrawableCompat.wrap(buttonChange.getBackground());
            DrawableCompat.setTint(d, getResources().getColor(R.color.colorAccent));
        }

    }

    private void changePassword(String session) {
        // A null session shows this toast and sends nothing.
        if(session==null)
        {
            Toast.makeText(this, "Cannot Perform this action. Please clear cache data and try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("GET_API_CLIENT", "cp");
        ApiService api = RestClient.getApiClientCP(session).create(ApiService.class);
        // The password is read at click time, after the watcher has enabled the button.
        Call<Success> call = api.changePassword(passwordInput.getText().toString());
        call.enqueue(new Callback<Success>() {
            @Override
            public void onResponse(@NotNull final Call<Success> call, @NotNull final Response<Success> response) {
                // A 2xx response with success true shows a Snackbar on layout_rl and with false
                // shows "error"; a null body makes isSuccess throw inside the try, landing in the
                // catch toast.
                if (response.isSuccessful()) {

                    Success success = response.body();
                    try {
                        if (success.isSuccess())
                            Snackbar.make(findViewById(R.id.layout_rl), "Password Changed Successfully", Snackbar.LENGTH_LONG).show();
                        else
                            Toast.makeText(ChangePassword.this, "error", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(ChangePassword.this, "ChangePassword Exception", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }else{

                    // Non-2xx responses such as 401 or 500 end here without reading the error
                    // body.
                    Toast toast = Toast.makeText(ChangePassword.this, "ChangePassword Unsuccess", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Success> call, @NotNull Throwable t) {
                // Reached when no HTTP response arrives, such as a network error or a conversion
                // failure.
                Toast toast = Toast.makeText(ChangePassword.this, "validate failed", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    private boolean isValidPassword(String password) {
        // Checks only length, so 6 characters is the minimum; the content is not examined.
        return password.length() > 5;
    }

    public void broadcastIntent() {
        // Each call replaces the screen's Timer with one that checks immediately and then every
        // 3000 ms. The check runs on the timer thread, so the dialog call is posted to the UI thread.
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(() -> NetworkMonitor.showNetworkErrorDialog(ChangePassword.this));
            }
        };
        // A zero delay runs the first check immediately, and the 3000 ms period is fixed-delay, so
        // one late run shifts all later ones.
        timer.schedule(timerTask, 0, 3000);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the screen is not in the foreground; the cancelled Timer can't be
        // reused, which is why onResume builds a new one.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate; the timer onCreate started is replaced, and one paused is restarted.
        broadcastIntent();
    }

    @Override
    public void onDestroy() {
        // Nothing to release here: the timer was already cancelled in onPause, which runs before
        // onStop and onDestroy.
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
