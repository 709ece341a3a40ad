/*
 * Carries the outcome of one validation pass: either error string resource ids for invalid fields,
 * with isDataValid false, or no errors and a given isDataValid. LoginViewModel.loginDataChanged
 * posts it, and LoginActivity reads it to enable the button and set field errors.
 */
package innovation.backspace.funbucks.ui.login;

import androidx.annotation.Nullable;

/**
 * Data validation state of the login form.
 */
public class LoginFormState {


    @Nullable
    public Integer usernameError;
    @Nullable
    public Integer passwordError;
    public Integer nameError;
    public Integer phoneError;
    public boolean isDataValid;

    public LoginFormState(@Nullable Integer usernameError, @Nullable Integer passwordError, @Nullable Integer nameError, @Nullable Integer phoneError) {
        this.usernameError = usernameError;
        this.passwordError = passwordError;
        this.nameError = nameError;
        this.phoneError = phoneError;
        this.isDataValid = false;
    }

    public LoginFormState(boolean isDataValid) {
        this.usernameError = null;
        this.passwordError = null;
        this.nameError = null;
        this.phoneError = null;
        this.isDataValid = isDataValid;
    }

}
