/*
 * Lets the user ask for a password-reset PIN by email. A text watcher enables the validate button
 * only while the field holds a pattern-matching address. A tap swaps the button for a progress bar
 * and, after 1500 ms, hands the typed text to forgetPasswordAPI. A server answer with success set
 * opens ValidatePin carrying the address in the "email" extra, success unset shows the server's
 * message on the page, and other outcomes end in a toast. Separately, a Timer started in onCreate
 * and onResume and cancelled in onPause posts the network error dialog every ten seconds.
 */
package innovation.backspace.funbucks.ui.forgetpassword;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.data.model.Success;
import innovation.backspace.funbucks.services.MyReceiver;
import innovation.backspace.funbucks.services.NetworkMonitor;
import innovation.backspace.funbucks.ui.login.LoginActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPassword extends AppCompatActivity {
    public ProgressBar progressBar;
    public TextInputLayout usernameLayout;
    public BroadcastReceiver receiver = null;
    private Timer timer;
    public MaterialButton validateButton;

    /**
     * An address that fails isEmailValid only produces a toast and brings the button back; no
     * request is sent.
     */
    private void forgetPasswordAPI(String email) {
        if (!isEmailValid(email)) {
            Toast.makeText(this, "Invalid email address", Toast.LENGTH_SHORT).show();
            validateButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            } else {
            // A fresh Retrofit service is built from RestClient for each request. The call runs
            // asynchronously, and on Android Retrofit delivers the callbacks on the main thread,
            // which is why they can touch views directly.
            ApiService apiService = RestClient.getApiClient(this).create(ApiService.class);
            Call<Success> passwordResetCall = apiService.forgetPassword(email);
            passwordResetCall.enqueue(new Callback<Success>() {
                @Override
                public void onResponse(@NotNull Call<Success> call, @NotNull Response<Success> response) {
                    // Restored before any branch, so every response, good or bad, leaves the form
                    // usable again.
                    validateButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        Success success = response.body();

                        try {
                            // A missing body makes requireNonNull throw; the catch below then lets
                            // control fall through to the generic toast.
                            if (Objects.requireNonNull(success).isSuccess()) {
                                Intent intent = new Intent(ForgetPassword.this, ValidatePin.class);
                                intent.putExtra("email", email);
                                startActivity(intent);
                            } else {
                                TextView errorMessageText = findViewById(R.id.erorr_message);
                                errorMessageText.setVisibility(View.VISIBLE);
                                errorMessageText.setText(success.getMessage());
                            }

                            // Skips the generic toast once the body was handled, so only non-2xx
                            // responses and thrown exceptions reach it.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Toast toast = Toast.makeText(ForgetPassword.this, "Cannot Perform this operation right now. Please try later", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // Retrofit calls this when no response was received, such as on a network error;
                // the same fixed text is shown whatever the cause.
                @Override
                public void onFailure(@NotNull Call<Success> call, @NotNull Throwable t) {
                    validateButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(ForgetPassword.this, "The entered email does not exists in our record", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    /**
     * Null, or text lacking either '@' or '.', is rejected before the pattern runs; only text
     * passing both checks is matched against Patterns.EMAIL_ADDRESS.
     */
    private boolean isEmailValid(String email) {
        if (email == null) {
            return false;
        } else if (email.contains("@") && email.contains(".")) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }

    /**
     * Null or empty input returns false through TextUtils.isEmpty before any pattern match; this
     * drives the live enabled state of the button.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Each call replaces the screen's Timer with one that fires at once and then every 10,000 ms on
     * its own thread. The dialog is posted to the UI thread because views must be touched there.
     * onCreate and onResume both call this; onPause cancels it.
     */
    public void broadcastIntent() {
        // On a first start, onCreate and then onResume both call this, so cancelling here keeps
        // only the newest timer running.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               runOnUiThread(() -> NetworkMonitor.showNetworkErrorDialog(ForgetPassword.this));

                           }
                       }, 0, 10000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // The theme-aware getColor overload needs API 23, so API 21 and 22 use the older one.
        // Below 21 the status bar colour is left alone, since setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        receiver = new MyReceiver();
        broadcastIntent();

        validateButton = findViewById(R.id.validate);
        TextInputEditText emailInput = findViewById(R.id.email);
        progressBar = findViewById(R.id.circular_progress_bar);

        Button loginButton = findViewById(R.id.sign_up);
        loginButton.setOnClickListener(view -> {
            Intent intent = new Intent(ForgetPassword.this, LoginActivity.class);
            startActivity(intent);
            finish();
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // enable the button only for a valid email
                boolean emailValid = isValidEmail(emailInput.getText());

                // Runs on every edit, so deleting a character that breaks the address disables the
                // button again.
                validateButton.setEnabled(emailValid);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        validateButton.setOnClickListener(view -> {
            // Hiding the button during the wait stops a second tap from sending another request.
            validateButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            final Handler handler = new Handler();
            // The field is read when the delay ends, not at the tap, so edits made in those 1500
            // ms are what gets sent.
            handler.postDelayed(() -> {
                // requireNonNull throws if the field has no Editable.
                String email = Objects.requireNonNull(emailInput.getText()).toString();

                forgetPasswordAPI(email);
            }, 1500);
        });

        usernameLayout = findViewById(R.id.username_editor);

        boolean isDark = LoginActivity.isDarkModeOn(this);
        System.out.println("The dark mode from the forgot password is now here " + isDark);
        // Night styling gives a dark box background and white text, with both button backgrounds
        // tinted to colorAccent.
        if (isDark) {
            usernameLayout.setBoxBackgroundColor(getResources().getColor(R.color.black));

            loginButton.setTextColor(getResources().getColor(R.color.colorWhite));

            // change the background color and the text color
            Drawable loginButtonBG = DrawableCompat.wrap(loginButton.getBackground());
            Drawable validateButtonBG = DrawableCompat.wrap(validateButton.getBackground());

            DrawableCompat.setTint(loginButtonBG, getResources().getColor(R.color.colorAccent));
            DrawableCompat.setTint(validateButtonBG, getResources().getColor(R.color.colorAccent));

            validateButton.setTextColor(getResources().getColor(R.color.colorWhite));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the repeating dialog while the screen is in the background; onResume starts a new
        // timer.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        broadcastIntent();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
