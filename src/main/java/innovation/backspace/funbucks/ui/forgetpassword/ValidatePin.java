/*
 * Second step of the reset: checks the PIN sent to the address passed in the "email" extra. The
 * validate button is enabled once the code input reports a complete code, and a tap sends the
 * address and the entered code through validatePinAPI. A response without an error moves on to
 * ChangePassword; an error clears the code so it can be typed again, and every other outcome ends
 * in a toast. While a request runs, the button is hidden and the progress bar shown, and every
 * callback path swaps them back.
 */
package innovation.backspace.funbucks.ui.forgetpassword;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.raycoarana.codeinputview.CodeInputView;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.data.model.user.LoginResponse;
import innovation.backspace.funbucks.ui.change.ChangePassword;
import innovation.backspace.funbucks.ui.login.LoginActivity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidatePin extends AppCompatActivity {
    public CodeInputView codeInput;
    public Button validatePin;
    public ProgressBar progressBar;

    /**
     * Same rules as in ForgetPassword. A missing "email" extra arrives here as null and is refused
     * with a toast, so no request is sent.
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

    private void validatePinAPI(String email, String token) {
        if (!isEmailValid(email)) {
            Toast.makeText(this, "Invalid email address", Toast.LENGTH_SHORT).show();
            } else {
            // Hidden until a callback restores it, which blocks repeat taps while the request is
            // pending.
            validatePin.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            ApiService apiService = RestClient.getApiClient(this).create(ApiService.class);
            // Sends the address with the code as typed; the LoginResponse's hasError and getToken
            // drive the branches below.
            Call<LoginResponse> loginResponseCall = apiService.validatePin(email, token);
            loginResponseCall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        LoginResponse loginResponse = response.body();

                        try {
                            // A null body makes requireNonNull throw into the catch below, which
                            // clears the code and falls through to the generic toast.
                            if (!Objects.requireNonNull(loginResponse).hasError()) {

                                Toast.makeText(ValidatePin.this, "Password reset success", Toast.LENGTH_SHORT).show();

                                // on to the new password
                                Intent intent = new Intent(ValidatePin.this, ChangePassword.class);
                                // The returned token is passed to ChangePassword as the "token"
                                // extra.
                                intent.putExtra("token", loginResponse.getToken());
                                startActivity(intent);
                                // This screen is not finished, so the button is restored for when
                                // the user comes back to it.
                                validatePin.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                return;
                            } else {
                                // Clearing and unlocking the input lets the user type a fresh PIN.
                                codeInput.setCode("");
                                codeInput.setEditable(true);
                                Toast.makeText(ValidatePin.this, "You Entered Wrong PIN. Please try again.", Toast.LENGTH_SHORT).show();
                                validatePin.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                return;
                            }

                        } catch (Exception e) {
                            // catch api exception here
                            codeInput.setCode("");
                            codeInput.setEditable(true);
                            e.printStackTrace();
                        }
                    } else {
                        codeInput.setCode("");
                        codeInput.setEditable(true);
                    }
                    // Reached only after a non-2xx response or an exception while handling the
                    // body; both paths have already cleared the code.
                    Toast toast = Toast.makeText(ValidatePin.this, "Something went wrong, Please try again.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    validatePin.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                // No response arrived, for example on a network error; unlike the other failure
                // paths, the entered code is kept.
                @Override
                public void onFailure(@NotNull Call<LoginResponse> call, @NotNull Throwable t) {
                    Toast toast = Toast.makeText(ValidatePin.this, "Cannot Perform this operation right now. Please try later", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    validatePin.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_pin);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        Intent intent = getIntent();
        // Null when the extra is absent, in which case String.format shows the word null in the
        // message.
        String email = intent.getStringExtra("email");

        TextView pinMessage = findViewById(R.id.pin_message);
        pinMessage.setText(String.format("We already sent verification code to your email %s that you can use to verify.", email));


        validatePin = findViewById(R.id.validatePin);
        codeInput = findViewById(R.id.pinInput);
        progressBar = findViewById(R.id.circular_progress_bar);

        // Enables the button once a full code is entered; nothing in this class disables it again.
        codeInput.addOnCompleteListener(code -> validatePin.setEnabled(true));

        // The code is read at click time, while email is the value captured here in onCreate.
        validatePin.setOnClickListener(view -> validatePinAPI(email, codeInput.getCode()));

        // Night styling gives white button text on a colorAccent-tinted background.
        if (LoginActivity.isDarkModeOn(this)) {
            // the code input takes its white night colour from app:code_text_color (pin_code_text)

            validatePin.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable validatePinBG = DrawableCompat.wrap(validatePin.getBackground());
            DrawableCompat.setTint(validatePinBG, getResources().getColor(R.color.colorAccent));
        }
    }
}
