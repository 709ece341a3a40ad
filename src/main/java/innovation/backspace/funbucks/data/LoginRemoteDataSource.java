/*
 * Turns credentials into a User through a network login and reports the outcome later to a
 * RemoteLoginInterface. createAccount, in contrast, returns a Result at once without making any
 * request. The login call is enqueued, so login returns before either callback runs; Retrofit then
 * calls onResponse or onFailure, and each of those paths calls exactly one of onLoginSuccess or
 * onLoginFail.
 */
package innovation.backspace.funbucks.data;

import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RemoteLoginInterface;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.data.model.User;
import innovation.backspace.funbucks.data.model.user.LoginResponse;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRemoteDataSource {

    /**
     * Holds the callback from the most recent login call, but the response handler uses the method
     * parameter instead.
     */
    public RemoteLoginInterface loginInterface;

    /**
     * Ignores all three arguments and builds a User from a random UUID and fixed strings, so each
     * call gives a new id with the same name, email and password.
     */
    public Result<User> createAccount(String name, String email, String password) {
        try {
            User user = new User(
                    UUID.randomUUID().toString(),
                    "Jane Doe", "user@example.com", "RandomPassword");
            return new Result.Success<>(user);
        } catch (Exception e) {
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    /**
     * Sends the login request and reports to the callback: Success with a User named by the email,
     * or Error for a refused or failed request.
     */
    public void login(String username, String password, RemoteLoginInterface loginInterface) {
        this.loginInterface = loginInterface;
        // A new API client is built on every login call.
        ApiService apiService = RestClient.getApiClientCP(null).create(ApiService.class);
        // The third argument is the app's package name, sent with each login request.
        apiService.login(username, password, "innovation.backspace.funbucks").enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                // All three checks are needed: a successful reply with no body, or with a null
                // token, goes to onLoginFail.
                if (response.isSuccessful() && response.body() != null && response.body().getToken() != null) {
                    // The token fills the first User argument, where createAccount puts a UUID;
                    // the username is passed twice and the password is kept in the User.
                    loginInterface.onLoginSuccess(new Result.Success<>(new User(response.body().getToken(), username, username, password)));
                } else {
                    loginInterface.onLoginFail(new Result.Error(new IOException("Error logging in")));
                }
            }

            @Override
            public void onFailure(@NotNull Call<LoginResponse> call, @NotNull Throwable t) {
                // Network and parsing failures keep their cause inside the IOException.
                loginInterface.onLoginFail(new Result.Error(new IOException("Error logging in", t)));
            }
        });
    }

    public void logout() {
    }
}
