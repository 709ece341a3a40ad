/*
 * Result that LoginViewModel posts to LoginActivity. Each constructor fills one field and leaves
 * the other null, so observers check error and success separately.
 */
package innovation.backspace.funbucks.ui.login;

import androidx.annotation.Nullable;

/**
 * Authentication result : success (user details) or error message.
 */
public class LoginResult {
    @Nullable
    public LoggedInUserView success;
    @Nullable
    public Integer error;

    public LoginResult(@Nullable LoggedInUserView success) {
        this.success = success;
    }

    public LoginResult(@Nullable Integer error) {
        this.error = error;
    }
}
