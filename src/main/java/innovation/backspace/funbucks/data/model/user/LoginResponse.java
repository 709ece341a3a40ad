/*
 * Holds the server's reply to a login, bound by Gson from the JSON keys isError, errors and token.
 * error is a boxed Boolean, so it stays null when a reply omits isError. The two constructors that
 * take a token log a fixed message, each under its own tag. Errors pairs an email string with a
 * password string.
 */
package innovation.backspace.funbucks.data.model.user;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LoginResponse {

    public LoginResponse() {

    }

    @SerializedName("isError")
    public Boolean error;

    @SerializedName("errors")
    public List<String> errors;

    @SerializedName("token")
    public String token;

    public LoginResponse(Boolean error, String token) {
        // The token itself is a credential and is kept out of the log
        Log.d("response 2s", "token received");
        this.error = error;
        this.token = token;
    }

    public LoginResponse(Boolean error, String token, List<String> errors) {
        Log.d("response 3s", "token received");
        this.error = error;
        this.token = token;
        this.errors = errors;
    }


    public Boolean getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unboxes error, so calling this on a reply without isError throws NullPointerException;
     * getError returns the raw, possibly null, value instead.
     */
    public boolean hasError() {
        return error;
    }

    @NotNull
    public String printData() {

        return new StringBuilder("The login response error:")
                .append(error)
                .append("token:")
                .append(token)
                .append("error set:")
                .toString();
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setToken(String token) {

        this.token = token;
    }

    /**
     * Errors is a non-static inner class, so building one in code needs an enclosing LoginResponse
     * instance.
     */
    public class Errors {
        public String email;

        public String password;

        public Errors(String email, String password) {
            this.email = email;
            this.password = password;
        }

        public Errors() {
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
