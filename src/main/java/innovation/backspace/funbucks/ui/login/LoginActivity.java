/*
 * Drives the screen for signing in or creating an account, switching between the two modes through
 * loginStateMutableLiveData, whose observer (onChanged) shows or hides the name and phone fields.
 * Every edit goes to LoginViewModel.loginDataChanged, and the LoginFormState it posts enables the
 * main button and sets field errors. Pressing the button runs validInput, then
 * performAuthentication calls the login or create-account endpoint and stores the session token,
 * and fetchAndSaveConfig loads the config before MainActivity opens. Separately, a Timer started
 * in broadcastIntent shows the network dialog every 10 seconds while the activity is in the
 * foreground.
 */
package innovation.backspace.funbucks.ui.login;

import static innovation.backspace.funbucks.ui.login.LoginState.LOGIN_STATE;
import static innovation.backspace.funbucks.ui.login.LoginState.SIGNUP_STATE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.Config;
import innovation.backspace.funbucks.data.model.user.LoginResponse;
import innovation.backspace.funbucks.services.MyReceiver;
import innovation.backspace.funbucks.services.NetworkMonitor;
import innovation.backspace.funbucks.ui.forgetpassword.ForgetPassword;
import innovation.backspace.funbucks.ui.main.MainActivity;

import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements Observer<LoginState> {
    /**
     * Current mode of the screen. It is set to LOGIN_STATE in onCreate and flipped by
     * toggleSignUpButton. Validation, the text watcher and performAuthentication read it to pick
     * the fields and the endpoint.
     */
    public MutableLiveData<LoginState> loginStateMutableLiveData = new MutableLiveData<>();
    public LoginViewModel loginViewModel;

    public TextInputLayout usernameLayout;
    public TextInputEditText usernameEditText;
    public TextInputEditText phoneEditText;
    public RelativeLayout parentView;
    public TextInputEditText passwordEditText;
    public TextInputLayout passwordLayout;
    public MaterialButton loginButton;
    public TextInputLayout nameLayout;
    public TextInputLayout phoneLayout;
    public TextInputEditText nameEditText;
    public MaterialButton toggleSignUpButton;
    public String TAG = LoginActivity.class.getSimpleName();
    public BroadcastReceiver receiver = null;
    /**
     * Periodic network-check timer. Only broadcastIntent creates it, and it is cancelled before
     * each replacement and in onPause, so at most one runs at a time.
     */
    private Timer timer;
    public TextView forgotPasswordView, loginText;
    public ProgressBar progressBar;

    /**
     * Reached only from the loginResult observer, so it shows a welcome toast for a successful
     * LoginViewModel login; the button flow in performAuthentication does not call it.
     */
    private void updateUiWithUser(LoggedInUserView model) {
        String welcome = getString(R.string.welcome) + model.displayName;
        Toast.makeText(getApplicationContext(), welcome, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //Change status bar to primary color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the theme-aware getColor is used. API 21–22 use the older overload
            // below, and earlier versions keep the default status bar color, because
            // setStatusBarColor exists only from API 21.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // create the receiver and start the periodic network check
        receiver = new MyReceiver();
        // Starts a Timer that shows the network dialog at once and then every 10 seconds. onResume
        // replaces it each time it runs, and onPause cancels it.
        broadcastIntent();
        // LoginViewModel takes a LoginRepository in its constructor, so the default provider
        // cannot build it and LoginViewModelFactory is passed. The provider returns the same
        // instance to this activity across configuration changes.
        loginViewModel = ViewModelProviders.of(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);
        // set the default login state
        loginStateMutableLiveData.setValue(LoginState.LOGIN_STATE);
        // LiveData only dispatches to an observer once its owner is started, so onChanged first
        // runs after onCreate returns, when all the views found below are already assigned.
        loginStateMutableLiveData.observe(this, this);
        // find all of the view that you would use
        loginText = findViewById(R.id.tvLogin);
        usernameLayout = findViewById(R.id.username_editor);
        usernameEditText = findViewById(R.id.username);
        phoneEditText = findViewById(R.id.phone_number);
        parentView = findViewById(R.id.rootViewLogin);
        passwordEditText = findViewById(R.id.password);
        passwordLayout = findViewById(R.id.password_editor);
        loginButton = findViewById(R.id.login);
        nameLayout = findViewById(R.id.full_name_editor);
        phoneLayout = findViewById(R.id.phone_number_editor);
        nameEditText = findViewById(R.id.full_name);
        toggleSignUpButton = findViewById(R.id.sign_up);
        forgotPasswordView = findViewById(R.id.tvForgot);
        // Finishes this activity after opening the reset screen, so this screen is removed from
        // the back stack.
        forgotPasswordView.setOnClickListener(v -> {
            Intent i = new Intent(LoginActivity.this, ForgetPassword.class);
            startActivity(i);
            finish();
        });
        progressBar = findViewById(R.id.circular_progress_bar);

        // check if is dark mode on
        if (isDarkModeOn(this)) {
            // In night mode the four input boxes get a black background and both buttons get white
            // text on an accent tint; DrawableCompat.wrap lets the tint apply on older API levels
            // too.
            usernameLayout.setBoxBackgroundColor(getResources().getColor(R.color.black));
            passwordLayout.setBoxBackgroundColor(getResources().getColor(R.color.black));
            nameLayout.setBoxBackgroundColor(getResources().getColor(R.color.black));
            phoneLayout.setBoxBackgroundColor(getResources().getColor(R.color.black));
            loginButton.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable buttonDrawableLogin = loginButton.getBackground();
            buttonDrawableLogin = DrawableCompat.wrap(buttonDrawableLogin);
            //the color is a direct color int and not a color resource
            DrawableCompat.setTint(buttonDrawableLogin, getResources().getColor(R.color.colorAccent));
            toggleSignUpButton.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable buttonDrawableToggle = toggleSignUpButton.getBackground();
            buttonDrawableToggle = DrawableCompat.wrap(buttonDrawableToggle);
            //the color is a direct color int and not a color resource
            DrawableCompat.setTint(buttonDrawableToggle, getResources().getColor(R.color.colorAccent));
        }

        loginViewModel.loginFormState.observe(this, loginFormState -> {
            if (loginFormState == null) {
                return;
            }
            // The button stays disabled until loginDataChanged reports every field that the
            // current mode checks as valid.
            loginButton.setEnabled(loginFormState.isDataValid);
            // Name and phone errors are shown only in sign-up mode, where those fields are
            // visible; username and password errors are shown in both modes.
            if (loginStateMutableLiveData.getValue() == SIGNUP_STATE) {
                if (loginFormState.nameError != null) {
                    nameEditText.setError(getString(loginFormState.nameError));
                }
                if (loginFormState.phoneError != null) {
                    phoneEditText.setError(getString(loginFormState.phoneError));
                }
            }
            if (loginFormState.usernameError != null) {
                usernameEditText.setError(getString(loginFormState.usernameError));
            }
            if (loginFormState.passwordError != null) {
                passwordEditText.setError(getString(loginFormState.passwordError));
            }
        });

        // Fed only through loginViewModel.login, which the keyboard Done action on the password
        // field triggers; the login button goes through performAuthentication instead and never
        // posts here.
        loginViewModel.loginResult.observe(this, loginResult -> {
            if (loginResult == null) {
                return;
            }
            if (loginResult.error != null) {
                showLoginFailed(loginResult.error);
            }
            if (loginResult.success != null) {
                updateUiWithUser(loginResult.success);
            }
            // RESULT_OK is set whether the result carried an error or a user.
            setResult(Activity.RESULT_OK);
        });

        // One watcher is shared by all four fields and only afterTextChanged acts, re-validating
        // the whole form so the button state reflects the latest text in any field.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("The state of this app is now " + loginStateMutableLiveData.getValue());
                // getText is wrapped in requireNonNull because the Material field declares it
                // nullable; sign-up rules apply only when the current mode is SIGNUP_STATE.
                loginViewModel.loginDataChanged(Objects.requireNonNull(usernameEditText.getText()).toString(),
                        Objects.requireNonNull(passwordEditText.getText()).toString(), Objects.requireNonNull(nameEditText.getText()).toString(),
                        Objects.requireNonNull(phoneEditText.getText()).toString(), (loginStateMutableLiveData.getValue() == SIGNUP_STATE));
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);
        phoneEditText.addTextChangedListener(afterTextChangedListener);
        nameEditText.addTextChangedListener(afterTextChangedListener);
        // On the keyboard's Done action this sends the form through LoginViewModel.login without
        // validInput. Returning false leaves the event unconsumed, so the editor's default
        // handling still runs.
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginViewModel.login(Objects.requireNonNull(usernameEditText.getText()).toString(),
                        Objects.requireNonNull(passwordEditText.getText()).toString(), Objects.requireNonNull(nameEditText.getText()).toString(),
                        Objects.requireNonNull(phoneEditText.getText()).toString(), (loginStateMutableLiveData.getValue() == SIGNUP_STATE));
            }
            return false;
        });

        // validInput checks the fields again on click and shows a toast for the first failing one,
        // so nothing is sent while input is invalid.
        loginButton.setOnClickListener(v -> {
            /* validation */
            if (validInput()) {
                // The button is hidden while the request runs so it cannot be pressed twice. Every
                // failure path below brings it back, and the success path ends by finishing the
                // activity.
                progressBar.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                performAuthentication(Objects.requireNonNull(usernameEditText.getText()).toString(),
                        Objects.requireNonNull(passwordEditText.getText()).toString(), Objects.requireNonNull(nameEditText.getText()).toString(),
                        Objects.requireNonNull(phoneEditText.getText()).toString());
            }
        });

        // Flips between the two modes: any value other than LOGIN_STATE, including null, switches
        // to LOGIN_STATE. setValue triggers onChanged, which updates the form and re-validates it.
        toggleSignUpButton.setOnClickListener(view -> loginStateMutableLiveData.setValue(((loginStateMutableLiveData.getValue() == LOGIN_STATE) ? LoginState.SIGNUP_STATE : LoginState.LOGIN_STATE)));

    }

    /**
     * Masks uiMode down to its night bits, so only an explicit night setting returns true;
     * UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both return false.
     */
    public static boolean isDarkModeOn(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Null, or any text without '@', fails at once; otherwise the platform's EMAIL_ADDRESS pattern
     * must match the whole string. Unlike isUserNameValid in LoginViewModel, there is no separate
     * check for a dot here.
     */
    private boolean isEmailValid(String email) {
        if (email == null) {
            return false;
        }
        if (email.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }

    /**
     * Requires at least five characters and a space. For example, "Ann Lee" passes, while "Al B"
     * (four characters) and "Annabel" (no space) fail; leading or trailing spaces count toward
     * both rules.
     */
    private boolean isNameValid(String name) {
        return (name != null && name.length() >= 5 && name.contains(" "));
    }

    /**
     * Counts characters after trimming, so at least six are needed: "abcdef" passes, while " abcde
     * " trims to five and fails.
     */
    private boolean isPasswordValid(String password) {
        return password != null && password.trim().length() > 5;
    }

    /**
     * Expects a non-null phone. The lookaheads require the trimmed text to start with 96, 97 or 98
     * and to begin with ten digits, and the length check makes those ten digits the whole string.
     * For example, "9812345678" passes, "9912345678" fails the prefix and "98123456789" fails the
     * length.
     */
    private boolean isPhoneValid(String phone) {
        final String PHONE_REGEX = "^(?=(?:96|97|98))(?=[0-9]{10}).*";
        return ((phone.trim().matches(PHONE_REGEX)) && phone.trim().length() == 10);
    }

    /**
     * The Integer is unboxed to a string resource id, so the toast shows that resource's text.
     */
    private void showLoginFailed(@StringRes Integer errorString) {
        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one toast. Login mode
     * checks email then password, and sign-up mode adds name then phone. This order differs from
     * LoginViewModel.loginDataChanged, which checks name and phone first.
     */
    private boolean validInput() {
        if (loginStateMutableLiveData.getValue() == LOGIN_STATE) {
            if (isEmailValid(Objects.requireNonNull(usernameEditText.getText()).toString())) {
                if (isPasswordValid(Objects.requireNonNull(passwordEditText.getText()).toString())) {
                    return true;
                } else {
                    Toast.makeText(this, "Password too short", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(this, "Invalid email address", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (isEmailValid(Objects.requireNonNull(usernameEditText.getText()).toString())) {
                if (isPasswordValid(Objects.requireNonNull(passwordEditText.getText()).toString())) {
                    if (isNameValid(Objects.requireNonNull(nameEditText.getText()).toString())) {
                        if (isPhoneValid(Objects.requireNonNull(phoneEditText.getText()).toString())) {
                            return true;
                        } else {
                            Toast.makeText(this, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        Toast.makeText(this, "Please enter your full name", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(this, "Password too short", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(this, "Invalid email address", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * The TimerTask runs on the timer's own thread, so the dialog is posted to the UI thread.
     * Delay 0 runs the first check at once, then every 10000 ms. Each call replaces the Timer.
     */
    public void broadcastIntent() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> NetworkMonitor.showNetworkErrorDialog(LoginActivity.this));
            }
        }, 0, 10000);
    }

    /**
     * Second step of authentication: it uses the session token to load the Config, stores it in
     * preferences and opens MainActivity. Every outcome either leaves the activity or hides the
     * progress bar and brings the login button back.
     */
    public void fetchAndSaveConfig(String token) {
        ApiService apiService = RestClient.getApiClientCP(token).create(ApiService.class);
        Call<Config> responseBodyCall = apiService.fetchConfig();
        responseBodyCall.enqueue(new Callback<Config>() {
            @Override
            public void onResponse(@NotNull Call<Config> call, @NotNull Response<Config> response) {
                // Only a 2xx response reaches here. Retrofit delivers these callbacks on the main
                // thread on Android, so views are updated directly.
                if (response.isSuccessful()) {
                    Log.d(TAG, "on-config success true");
                    Config config = response.body();
                    try {
                        PreferenceManger preferenceManger = new PreferenceManger(LoginActivity.this);
                        // The config is stored before MainActivity starts. Any exception from
                        // storing it is caught below, and the user stays on this screen with a
                        // toast.
                        preferenceManger.setConfig(config);
                        progressBar.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                        Toast toast = Toast.makeText(LoginActivity.this, "Error Fetching your Account.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }


                } else {
                    // Non-2xx replies end here with the progress bar hidden and the button shown
                    // again.
                    progressBar.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    Toast toast = Toast.makeText(LoginActivity.this, "Error Fetching your Account", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Config> call, @NotNull Throwable t) {
                // Network errors or unreadable replies end here with the same UI reset as a
                // non-2xx reply.
                progressBar.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                Toast toast = Toast.makeText(LoginActivity.this, "Error Fetching your Account!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onChanged(LoginState loginState) {
        if (loginState == LOGIN_STATE) {
            loginButton.setText(getString(R.string.login));
            loginText.setText(getString(R.string.login));
            nameLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            toggleSignUpButton.setText(getString(R.string.sign_up_instead));
            forgotPasswordView.setVisibility(View.VISIBLE);
            loginViewModel.loginDataChanged(Objects.requireNonNull(usernameEditText.getText()).toString(),
                    Objects.requireNonNull(passwordEditText.getText()).toString(), Objects.requireNonNull(nameEditText.getText()).toString(),
                    Objects.requireNonNull(phoneEditText.getText()).toString(), (loginStateMutableLiveData.getValue() == SIGNUP_STATE));
        } else {
            loginViewModel.loginDataChanged(Objects.requireNonNull(usernameEditText.getText()).toString(),
                    Objects.requireNonNull(passwordEditText.getText()).toString(), Objects.requireNonNull(nameEditText.getText()).toString(),
                    Objects.requireNonNull(phoneEditText.getText()).toString(), (loginStateMutableLiveData.getValue() == SIGNUP_STATE));
            toggleSignUpButton.setText(getString(R.string.login));
            loginButton.setText(getString(R.string.signup));
            loginText.setText(getString(R.string.signup));
            nameLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            forgotPasswordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic dialog while the activity is not in the foreground; onResume starts a
        // fresh Timer.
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

    /**
     * Sends either the login or the create-account request, chosen by the current mode, and on
     * success stores the token and hands it to fetchAndSaveConfig. name and phone are sent only
     * when creating an account.
     */
    public void performAuthentication(String username, String password, String name, String phone) {
        ApiService apiService = RestClient.getApiClientLogin(this).create(ApiService.class);
        // Captured once, so the reply is judged by the mode the request was sent in, even if the
        // user toggles while it is pending.
        final LoginState currentState = loginStateMutableLiveData.getValue();
        Log.d("PACKAGE_NAME", "innovation.backspace.funbucks");
        // Both endpoints receive the app's package string as a fixed literal rather than reading
        // it from the Context.
        Call<LoginResponse> responseBodyCall = (currentState == LOGIN_STATE) ? apiService.login(username, password, "innovation.backspace.funbucks") : apiService.createAccount(username, password, "innovation.backspace.funbucks", name, phone);
        responseBodyCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                Snackbar snackbar;
                System.out.println("The signup resonse we get from the server is now " + response.body() + " and error " + response.errorBody());
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    try {
                        String token = Objects.requireNonNull(loginResponse).getToken();
                        // StringTokenizer splits on whitespace by default. A token such as "a b"
                        // passes both nextToken calls, while "ab" throws NoSuchElementException,
                        // which the catch below turns into an error snackbar; the full token is
                        // stored, not its parts.
                        StringTokenizer tokenizer = new StringTokenizer(token);
                        // the token has to consist of at least two parts
                        tokenizer.nextToken();
                        tokenizer.nextToken();
                        // The session and the logged-in flag are written before the config is
                        // fetched, using the application context.
                        PreferenceManger preferenceManger = new PreferenceManger(getApplicationContext());
                        preferenceManger.setSession(token);
                        preferenceManger.setUserLoggedIn(true);
                        fetchAndSaveConfig(token);
                    } catch (Exception e) {
                        // Any exception in the block above lands here, such as a null body, a
                        // token with fewer than two parts or a preferences failure. It shows a
                        // snackbar worded for the mode and brings the button back.
                        System.out.println("The reason behing not creating an account is " + e.getMessage());
                        e.printStackTrace();
                        if (currentState != LOGIN_STATE) {
                            snackbar = Snackbar.make(parentView, "Could not create account! Please try again", BaseTransientBottomBar.LENGTH_LONG);
                            snackbar.setActionTextColor(getResources().getColor(R.color.primaryTextColor)).show();
                        } else {
                            snackbar = Snackbar.make(parentView, "Invalid username or password", BaseTransientBottomBar.LENGTH_LONG);
                            snackbar.setActionTextColor(getResources().getColor(R.color.primaryTextColor)).show();
                        }
                        progressBar.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-2xx reply: the message depends on the mode captured when the request was
                    // sent.
                    if (currentState != LOGIN_STATE) {
                        snackbar = Snackbar.make(parentView, "Could not create account with this email.", BaseTransientBottomBar.LENGTH_LONG);
                        snackbar.setActionTextColor(getResources().getColor(R.color.primaryTextColor)).show();
                    } else {
                        snackbar = Snackbar.make(parentView, "Invalid username or password", BaseTransientBottomBar.LENGTH_LONG);
                        snackbar.setActionTextColor(getResources().getColor(R.color.primaryTextColor)).show();
                    }
                    progressBar.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NotNull Call<LoginResponse> call, @NotNull Throwable t) {
                // Transport failure or unreadable reply: shows a retry prompt worded for the
                // captured mode, followed by the same button reset.
                Snackbar snackbar;
                if (currentState == LOGIN_STATE) {
                    snackbar = Snackbar.make(parentView, "Could not login at this time! Please try again", BaseTransientBottomBar.LENGTH_LONG);
                    snackbar.setActionTextColor(getResources().getColor(R.color.primaryTextColor)).show();
                } else {
                    snackbar = Snackbar.make(parentView, "Could not create account! Please try again", BaseTransientBottomBar.LENGTH_LONG);
                    snackbar.setActionTextColor(getResources().getColor(R.color.primaryTextColor)).show();
                }
                System.out.println("The respones we get now is exceptioin " + t.getMessage());
                progressBar.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
